/*
 * Looks up views by resource id in an inflated layout and assigns them straight into the
 * activity's fields, so the activity can use them without finding them itself. All the work
 * happens in the constructor, which must run after the source view holds these ids. Every lookup
 * is required, so a missing id fails binding at once. unbind only drops this object's reference to
 * the activity.
 */
package com.jc.cleaner.notification_cleaner;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.facebook.ads.MediaView;
import com.jc.booster.cleaner.R;

public class NotificationCleanerActivity_ViewBinding<T extends NotificationCleanerActivity>
implements Unbinder {
   /**
    * Kept so that unbind can later release the activity.
    */
   protected T target;

   public NotificationCleanerActivity_ViewBinding(T target, View source) {
      this.target = target;
      // The quoted text names the field in the error raised when source has no view with this id.
      target.mEmptyView = Utils.findRequiredView(source, R.id.empty_view, "field 'mEmptyView'");
      target.mHeadImage = Utils.findRequiredView(source, R.id.head_image, "field 'mHeadImage'");
      target.mAdResultLayout = Utils.findRequiredView(source, R.id.ad_layout, "field 'mAdResultLayout'");
      target.mContentLayout = Utils.findRequiredView(source, R.id.content_layout, "field 'mContentLayout'");
      target.mCleanDoneBig = Utils.findRequiredView(source, R.id.clean_done_big, "field 'mCleanDoneBig'");
      target.mCleanDoneSmall = Utils.findRequiredView(source, R.id.clean_done_small, "field 'mCleanDoneSmall'");
      target.mCleanDoneDesContainer = Utils.findRequiredView(source, R.id.clean_done_des_container, "field 'mCleanDoneDesContainer'");
      // The ad container id comes from the Play Services resources
      target.mAdContainer = Utils.findRequiredViewAsType(source, com.google.android.gms.R.id.ad_container, "field 'mAdContainer'", LinearLayout.class);
      // These typed lookups also cast the view to the given class, and binding fails if the view
      // under that id is of another type.
      target.mFbMedia = Utils.findRequiredViewAsType(source, R.id.native_ad_media, "field 'mFbMedia'", MediaView.class);
      target.mAdImage = Utils.findRequiredViewAsType(source, R.id.native_ad_image, "field 'mAdImage'", ImageView.class);
      target.mAdIcon = Utils.findRequiredViewAsType(source, R.id.native_ad_icon, "field 'mAdIcon'", ImageView.class);
      target.mAdTitle = Utils.findRequiredViewAsType(source, R.id.native_ad_title, "field 'mAdTitle'", TextView.class);
      target.mAdBody = Utils.findRequiredViewAsType(source, R.id.native_ad_body, "field 'mAdBody'", TextView.class);
      target.mAdCallActionBtn = Utils.findRequiredViewAsType(source, R.id.native_ad_call_to_action, "field 'mAdCallActionBtn'", TextView.class);
   }

   @Override
   public void unbind() {
      // Views already written into the activity stay assigned.
      this.target = null;
   }
}
