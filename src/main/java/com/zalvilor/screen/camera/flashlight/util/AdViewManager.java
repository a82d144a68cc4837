/*
 * Turns a fetched native ad into a ready view: bindAd unwraps the HKNativeAd, checks which ad
 * class it holds, inflates the matching layout and fills in title, body, call-to-action and
 * images. bindViews caches the layout's child views in fields, which the per-network binders,
 * refreshClickableViews and release then share. For the UnifiedNativeAd and Facebook branches,
 * subclasses are told the kind of layout through onAdTypeChanged. bindAd must run first, because
 * refreshClickableViews and release work on the stored adView, nativeAd and view fields.
 */
package com.zalvilor.screen.camera.flashlight.util;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.call.colour.flash.themes.R;
import com.duapps.ad.DuNativeAd;
import com.ehawk.speedtest.netmaster.adlibary.AdFetchResult;
import com.facebook.ads.AdIconView;
import com.facebook.ads.MediaView;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;
import com.zalvilor.android.adsdk.ads.HKNativeAd;
import com.my.target.nativeads.NativeAd;
import com.my.target.nativeads.banners.NativePromoBanner;
import com.squareup.picasso.Callback;
import com.squareup.picasso.MemoryPolicy;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

import flashlight.hawk.com.log.TraceLogger;

public abstract class AdViewManager {
    private View adView;
    private Context context;
    private HKNativeAd nativeAd;
    private static String TAG = "adlibrary_AdViewManager";
    private int layoutRes;
    private int fbLayoutRes;
    private int nativeLayoutRes;
    private int defaultLayoutRes;

    private ImageView smallIcon;
    private AdIconView fbSmallIcon;
    private TextView titleView;
    private TextView descView;
    private com.google.android.gms.ads.formats.MediaView bigImageMedia;

    // fb 专用
    private MediaView mediaView;

    private ImageView defaultBigImage;
    private TextView installButton;

    /**
     * The last argument fills both nativeLayoutRes and defaultLayoutRes, so the Facebook, MyTarget
     * and DuNativeAd branches all inflate the same layout.
     */
    public AdViewManager(Context activity, int res, int fbRes, int nativeLayout) {
        context = activity;
        layoutRes = res;
        fbLayoutRes = fbRes;
        nativeLayoutRes = nativeLayout;
        defaultLayoutRes = nativeLayout;
    }

    public View bindAd(AdFetchResult adFetchResult) {
        // Stored so refreshClickableViews can register clicks later. If it is null, no branch runs
        // and the adView from an earlier call (or null) is returned.
        nativeAd = adFetchResult.nativeAd;
        if (nativeAd != null) {
            Object ad = nativeAd.getAd();
            if (ad == null) {
                // Returns before adView is touched, so a wrapper with no ad yields null, not a
                // stale view.
                return null;
            }
            // layoutRes must inflate to a UnifiedNativeAdView, since it is cast at the bind call.
            // A failed cast or other binding error is caught and printed, and the partly filled
            // view is still returned.
            if (ad instanceof com.google.android.gms.ads.formats.UnifiedNativeAd) {
                adView = View.inflate(context, layoutRes, null);
                bindViews(1, adView);//初始化控件
                com.google.android.gms.ads.formats.UnifiedNativeAd admobNativeAd = (com.google.android.gms.ads.formats.UnifiedNativeAd) ad;
                try {
                    bindAdmobView(admobNativeAd, (UnifiedNativeAdView) adView);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // The UnifiedNativeAd and Facebook branches differ only in the last argument, 0
                // here and 1 for Facebook.
                onAdTypeChanged(1, 1, 0);
            } else if (ad instanceof com.facebook.ads.NativeAd) {
                adView = View.inflate(context, nativeLayoutRes, null);
                bindViews(3, adView);
                com.facebook.ads.NativeAd fbNativeAd = (com.facebook.ads.NativeAd) ad;
                try {
                    bindFacebookView(fbNativeAd);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                onAdTypeChanged(1, 1, 1);
            } else if (ad instanceof DuNativeAd) {
                // bindBaiduView inflates and fills its own view with local variables and never
                // calls bindViews, so the cached view fields keep whatever an earlier bind left in
                // them.
                adView = bindBaiduView(ad);
            }else if (ad instanceof NativePromoBanner) {
                // adView is inflated before bindMyTargetView because that method passes the adView
                // field to bindViews. An ad of any other class leaves adView unchanged.
                adView = View.inflate(context, nativeLayoutRes, null);
                bindMyTargetView((NativePromoBanner) ad);
            }
        }
        return adView;
    }

    /**
     * Each layout must contain full_native_ad_media. For every type except 3, that view is hidden
     * without a null check, and type 3 makes it the Facebook media view. Types 1 and 2 show the
     * AdMob MediaView; type 4 shows the plain ImageView used for MyTarget images.
     */
    private void bindViews(int type, View adView) {
        smallIcon = (ImageView) adView.findViewById(R.id.full_ad_small_icon);
        fbSmallIcon = (AdIconView) adView.findViewById(R.id.full_ad_small_icon_fb);
        titleView = (TextView) adView.findViewById(R.id.full_ad_title);
        descView = (TextView) adView.findViewById(R.id.full_ad_title_des);
        installButton = (TextView) adView.findViewById(R.id.full_ad_button_install);
        mediaView = (MediaView) adView.findViewById(R.id.full_native_ad_media);
        switch (type) {
            case 1:
                bigImageMedia = (com.google.android.gms.ads.formats.MediaView) adView.findViewById(R.id.full_ad_big_img);
                bigImageMedia.setVisibility(View.VISIBLE);
                break;
            case 2:
                bigImageMedia = (com.google.android.gms.ads.formats.MediaView) adView.findViewById(R.id.full_ad_big_img);
                bigImageMedia.setVisibility(View.VISIBLE);
                break;
            case 3:
                fbSmallIcon.setVisibility(View.VISIBLE);
                // INVISIBLE, not GONE, so the Facebook icon takes the plain icon's place without
                // shifting the layout.
                smallIcon.setVisibility(View.INVISIBLE);
                break;
            case 4:
                defaultBigImage = (ImageView) adView.findViewById(R.id.full_ad_big_img_default);
                defaultBigImage.setVisibility(View.VISIBLE);
                break;
            default:
                break;
        }
        if (type != 3) {
            mediaView.setVisibility(View.GONE);
        }
    }

    public abstract void onAdTypeChanged(int adType, int viewPagerSize, int mediaViewIndex);

    /**
     * Call only after bindAd has set adView. Other networks are re-registered through the
     * HKNativeAd wrapper on the whole view. Facebook ads are registered directly with the media
     * view, the icon and an explicit list of clickable views, which includes title and description
     * only when type equals 0x1002. Unregistering first lets this be called again on the same ad.
     */
    public void refreshClickableViews(int type) {
        if (nativeAd != null && nativeAd.getAd() != null) {
            if (!(nativeAd.getAd() instanceof com.facebook.ads.NativeAd)) {
                nativeAd.unregisterView();
                nativeAd.registerViewForInteraction(adView);
            } else {
                com.facebook.ads.NativeAd fbNativeAd = (com.facebook.ads.NativeAd) nativeAd.getAd();
                fbNativeAd.unregisterView();
                List<View> clickableView = new ArrayList<>();
                if (type == 0x1002)
                {
                    clickableView.add(titleView);
                    clickableView.add(descView);
                }
                clickableView.add(fbSmallIcon);
                clickableView.add(mediaView);
                clickableView.add(installButton);
                fbNativeAd.registerViewForInteraction(adView, mediaView, fbSmallIcon, clickableView);
            }
        }
    }

    /**
     * All asset views are assigned before setNativeAd so the SDK knows which view holds each asset
     * when the ad is attached. String.valueOf shows a missing headline, body or call-to-action as
     * the text "null". A null icon throws here, and bindAd catches it.
     */
    private void bindAdmobView(com.google.android.gms.ads.formats.UnifiedNativeAd nativeContentAd, UnifiedNativeAdView adView) {
        // Select the views that you want to populate.
        adView.setHeadlineView(titleView);
        adView.setBodyView(descView);
        adView.setIconView(smallIcon);
        adView.setCallToActionView(installButton);
        adView.setMediaView(bigImageMedia);
        //把广告对象传递给UnifiedNativeAdView
        adView.setNativeAd(nativeContentAd);
        bigImageMedia.setVisibility(View.VISIBLE);
        titleView.setText(String.valueOf(nativeContentAd.getHeadline()));
        descView.setText(String.valueOf(nativeContentAd.getBody()));
        installButton.setText(String.valueOf(nativeContentAd.getCallToAction()));
        // The icon loads asynchronously. The default drawable shows while loading and stays if the
        // load fails.
        Picasso.with(context).load(nativeContentAd.getIcon().getUri())
                .transform(new RoundedCornerTransform(2, 0, RoundedCornerTransform.CornerType.ALL))
                .placeholder(R.drawable.commercial_default_img)
                .error(R.drawable.commercial_default_img)
                .into(smallIcon);
    }

    /**
     * The ad_choices_container view must exist in nativeLayoutRes. The AdChoicesView is added to a
     * freshly inflated layout, so the container holds one copy per bind.
     */
    private void bindFacebookView(com.facebook.ads.NativeAd fbNativeAd) {
        String adTitle = fbNativeAd.getAdHeadline();
        fbNativeAd.getAdSocialContext();
        String adBody = fbNativeAd.getAdBodyText();
        String callToAction = fbNativeAd.getAdCallToAction();
        titleView.setText(adTitle);
        descView.setText(adBody);
        installButton.setText(callToAction);
        LinearLayout adChoicesContainer = (LinearLayout) adView.findViewById(R.id.ad_choices_container);
        adChoicesContainer.setVisibility(View.VISIBLE);
        com.facebook.ads.AdChoicesView adChoicesView = new com.facebook.ads.AdChoicesView(context, fbNativeAd, true);
        adChoicesContainer.addView(adChoicesView);
    }

    /**
     * Inflates defaultLayoutRes and binds into local views that shadow the fields, so nothing here
     * changes the shared state. Subclasses may override it.
     */
    protected View bindBaiduView(Object ad) {
        View adView = View.inflate(this.context, defaultLayoutRes, null);
        ImageView adIcon = (ImageView) adView.findViewById(R.id.full_ad_small_icon);
        TextView adTitle = (TextView) adView.findViewById(R.id.full_ad_title);
        MediaView adMediaView = (MediaView) adView.findViewById(R.id.full_native_ad_media);
        TextView adBody = (TextView) adView.findViewById(R.id.full_ad_title_des);
        TextView callToAction = (TextView) adView.findViewById(R.id.full_ad_button_install);
        ImageView bigImage = (ImageView) adView.findViewById(R.id.full_ad_big_img_default);
        DuNativeAd nativeAd = (DuNativeAd) ad;
        adTitle.setText(nativeAd.getTitle());
        adBody.setText(nativeAd.getShortDesc());
        callToAction.setText(nativeAd.getCallToAction());
        if (nativeAd.getIconUrl()!=null) {
            String url = nativeAd.getIconUrl();
            // NO_STORE and NO_CACHE make Picasso neither read from nor write to its memory cache.
            // fit().centerCrop() scales the image to the icon view's measured size.
            Picasso.with(this.context).load(url).memoryPolicy(MemoryPolicy.NO_STORE, MemoryPolicy.NO_CACHE).fit().centerCrop().placeholder(R.drawable.commercial_default_img).error(R.drawable.commercial_default_img).into(adIcon,new Callback(){
                @Override
                public void onSuccess() {
                    TraceLogger.logDebug("adViewTest","BAIDU icon");
                }

                @Override
                public void onError() {

                }
            });
        }
        TraceLogger.logDebug("adViewTest","nativeAd.getImageUrl()==null ==> "+(nativeAd.getImageUrl()==null));

        // The big image is loaded only when the ad has an image URL and the layout has
        // full_ad_big_img_default. An empty URL makes the view visible but only logs, so the view
        // shows no loaded image.
        if (nativeAd.getImageUrl()!=null&&bigImage!=null) {
            String url = nativeAd.getImageUrl();
            bigImage.setVisibility(View.VISIBLE);
            TraceLogger.logDebug("adViewTest","nativeAd.getImageUrl()=="+url);
            if (!TextUtils.isEmpty(url)) {
                Picasso.with(this.context).load(url).memoryPolicy(MemoryPolicy.NO_STORE, MemoryPolicy.NO_CACHE).fit().centerCrop().placeholder(R.drawable.commercial_default_img).error(R.drawable.commercial_default_img).into(bigImage,new Callback(){
                    @Override
                    public void onSuccess() {
                        TraceLogger.logDebug("adViewTest","BAIDU");
                    }
                    @Override
                    public void onError() {
                        TraceLogger.logDebug("adViewTest","BAIDU img error");
                    }
                });
            }else{
                TraceLogger.logDebug("adViewTest","BAIDU imgUrl error");
            }
        }
        return adView;
    }
    /**
     * Binds a MyTarget promo banner to the inflated ad view.
     */
    private void bindMyTargetView(NativePromoBanner nativeAd) {
        // Relies on bindAd having already inflated adView. Type 4 reveals defaultBigImage, which
        // receives the banner image below.
        bindViews(4, adView);//初始化控件
        titleView.setText(nativeAd.getTitle());
        descView.setText(nativeAd.getDescription());
        installButton.setText(nativeAd.getCtaText());
        // Icon and image are optional on the banner, so each one loads only when present.
        if (nativeAd.getIcon() != null) {
            NativeAd.loadImageToView(nativeAd.getIcon(), smallIcon);
        }

        if (nativeAd.getImage() != null) {
            NativeAd.loadImageToView(nativeAd.getImage(), defaultBigImage);
        }
    }


    /**
     * Only the Facebook MediaView is destroyed, and any exception from that is printed and
     * ignored. The other cached view fields and nativeAd are kept.
     */
    public void release() {
        if (mediaView != null) {
            try {
                mediaView.destroy();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        adView = null;
    }
}
