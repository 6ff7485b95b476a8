package core.callback;

/**
 * Receives the result of a piece of work once it is done.
 */
public interface DataCallback<T> {

    void onResult(T result);
}
