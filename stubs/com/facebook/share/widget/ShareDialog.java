// Stand-in (stubs/) for the Facebook share SDK: hands the content to the Facebook app as an ACTION_SEND intent.
package com.facebook.share.widget;

import android.app.Activity;
import android.content.Intent;

import com.facebook.share.model.SharePhoto;
import com.facebook.share.model.SharePhotoContent;

public class ShareDialog {
    private final Activity activity;

    public ShareDialog(Activity activity) {
        this.activity = activity;
    }

    public void show(SharePhotoContent content) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setPackage("com.facebook.katana");
        intent.setType("image/*");
        // Each photo overwrites the same extra, so only the last one is sent.
        for (SharePhoto photo : content.getPhotos()) intent.putExtra("photo", photo.getBitmap());
        if (content.getShareHashtag() != null) intent.putExtra("hashtag", content.getShareHashtag().getHashtag());
        activity.startActivity(intent);
    }
}
