/*
 * Builds each page of an LMBanners carousel: Glide loads the banner image, and a tap routes by the
 * banner's fields. When to is "1", the to_moudle code opens an in-app screen, and HttpHelper's
 * lawyer flag picks the L or P form of each ask screen; any other to value opens WebActivity with
 * to_url. A missing field or an unknown module code makes the tap do nothing.
 */
package com.garnotia.sllawer.ui.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import com.allure.lbanners.LMBanners;
import com.allure.lbanners.adapter.LBaseAdapter;
import com.bumptech.glide.Glide;
import com.garnotia.sllawer.MainActivity;
import com.garnotia.sllawer.R;
import com.garnotia.sllawer.http.HttpHelper;
import com.garnotia.sllawer.modals.BannerBean;
import com.garnotia.sllawer.ui.activity.OnlineAskLActivity;
import com.garnotia.sllawer.ui.activity.OnlineAskPActivity;
import com.garnotia.sllawer.ui.activity.PlaceAskLActivity;
import com.garnotia.sllawer.ui.activity.PlaceAskPActivity;
import com.garnotia.sllawer.ui.activity.TelAskLActivity;
import com.garnotia.sllawer.ui.activity.TelAskPActivity;
import com.garnotia.sllawer.ui.activity.WebActivity;

/**
 * Holds no state, because all data comes in through the arguments of getView.
 */
public class BannerAdapter implements LBaseAdapter<BannerBean> {
    @Override
    public View getView(LMBanners lBanners, final Context context, int i, final BannerBean data) {
        // The layout is inflated with a null root, so the layout params of item_banner's root view
        // are not applied.
        View view = LayoutInflater.from(context).inflate(R.layout.item_banner, null);
        final ImageView imageView = (ImageView) view.findViewById(R.id.imageView);
        imageView.setScaleType(ImageView.ScaleType.FIT_XY);
        // dontAnimate drops Glide's fade-in, and fitCenter scales the bitmap before FIT_XY, set
        // above, stretches it to the view's bounds.
        Glide.with(context).load(HttpHelper.getInstance().getFulPic(data.getUrl())).dontAnimate().fitCenter().into(imageView);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A null to makes the tap a no-op.
                if (data.getTo() != null) {

                    // Codes are compared as strings: "1" means an in-app module, and any other
                    // non-null value means a web page.
                    if (data.getTo().equals("1")) {
                        if (data.getTo_moudle() != null)
                            switch (data.getTo_moudle()) {
                                case "1": {
                                    Intent intent = new Intent(context, MainActivity.class);
                                    context.startActivity(intent);
                                    break;
                                }
                                case "2": {
                                    if (HttpHelper.getInstance().getIsLawer()) {
                                        Intent intent = new Intent(context, OnlineAskLActivity.class);
                                        context.startActivity(intent);
                                    } else {
                                        Intent intent = new Intent(context, OnlineAskPActivity.class);
                                        context.startActivity(intent);
                                    }
                                    break;
                                }
                                case "3": {
                                    if (HttpHelper.getInstance().getIsLawer()) {
                                        Intent intent = new Intent(context, TelAskLActivity.class);
                                        context.startActivity(intent);
                                    } else {
                                        Intent intent = new Intent(context, TelAskPActivity.class);
                                        context.startActivity(intent);
                                    }
                                    break;
                                }
                                case "4": {
                                    if (HttpHelper.getInstance().getIsLawer()) {
                                        Intent intent = new Intent(context, PlaceAskLActivity.class);
                                        context.startActivity(intent);
                                    } else {
                                        Intent intent = new Intent(context, PlaceAskPActivity.class);
                                        context.startActivity(intent);
                                    }
                                    break;
                                }
                            }
                    } else {
                        if (data.getTo_url() != null) {
                            // The page address is passed under the extra key "url".
                            Intent intent = new Intent(context, WebActivity.class);
                            intent.putExtra("url", data.getTo_url());
                            context.startActivity(intent);
                        }
                    }
                }
            }
        });

        return view;
    }
}
