/*
 * Serves the banner, interstitial, video, native-banner and native-interstitial ad events of
 * LogOfMainActivity through TTAdNative. Each event builds an AdSlot from the Option's ad id and
 * loads the ad asynchronously. It then maps the SDK's listener callbacks to AdResult values
 * (ERROR, OPEN, COMPLETE, CLICK, CLOSE) passed to the caller's Action1. Banners replace the
 * contents of the container from getAdBannerView(). Native interstitials go into a full-screen
 * PopupWindow kept in nInsertRoot, so a later request or destroyAdInsert can dismiss it. One
 * TTAdNative instance is created lazily and reused by every load.
 */
package com.pritatec.sdk.bytedance;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.androidquery.callback.AQuery2;
import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdDislike;
import com.bytedance.sdk.openadsdk.TTAdManagerFactory;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTBannerAd;
import com.bytedance.sdk.openadsdk.TTFullScreenVideoAd;
import com.bytedance.sdk.openadsdk.TTImage;
import com.bytedance.sdk.openadsdk.TTInteractionAd;
import com.bytedance.sdk.openadsdk.TTNativeAd;
import com.bytedance.sdk.openadsdk.TTRewardVideoAd;
import com.pritatec.sdk.AdResult;
import com.pritatec.sdk.LogOfMainActivity;
import com.pritatec.sdk.MiliLog;
import com.pritatec.sdk.Utils;
import com.pritatec.sdk.bytedance.ad.R;
import com.pritatec.sdk.control.Option;
import com.pritatec.sdk.utils.Action1;

import java.util.ArrayList;
import java.util.List;

public class ImplAdOfMainActivity extends LogOfMainActivity {

    /**
     * Popup showing the current native interstitial, or null. It is kept so the next native
     * interstitial request or destroyAdInsert can dismiss it.
     */
    private PopupWindow nInsertRoot;

    private TTAdNative mTtNative;
    private TTAdNative getTtNative() {
        // Created from this activity on first use and cached, so every ad type shares one loader.
        if(mTtNative == null) {
            mTtNative = TTAdManagerFactory.getInstance(this).createAdNative(this);
        }
        return mTtNative;
    }

    /**
     * ERROR is reported on a load error or when the loaded ad has no view. Each show reports OPEN
     * and then COMPLETE, each click reports CLICK, and picking a dislike reason empties the
     * container and reports CLOSE.
     */
    @Override
    protected void eventAdBanner(final Option option, final Action1<AdResult> callback) {
        // 创建广告View
        final AdSlot adslot = new AdSlot.Builder()
                .setCodeId(option.getAdId())
                .setSupportDeepLink(true) // 是否直接点开app
                .setImageAcceptedSize(600, 100)
                .build();

        // 请求广告内容
        getTtNative().loadBannerAd(adslot, new TTAdNative.BannerAdListener() {
            @Override
            public void onError(int code, String message) {
                MiliLog.e(String.format("banner-error code:%d msg:%s", code, message));
                callback.act(AdResult.ERROR);
            }

            @Override
            public void onBannerAdLoad(TTBannerAd ttBannerAd) {
                MiliLog.i("banner-loaded");
                // 广告请求成功
                View bannerView = ttBannerAd.getBannerView();

                // A loaded ad can still carry no view. That case is reported as ERROR and the
                // container keeps its previous content.
                if(bannerView == null) {
                    MiliLog.e("banner-load nodata");
                    callback.act(AdResult.ERROR);
                    return;
                }
                // 清空原布局
                getAdBannerView().removeAllViews();
                // 添加新View
                getAdBannerView().addView(bannerView);

                // 监听广告状态
                ttBannerAd.setBannerInteractionListener(new TTBannerAd.AdInteractionListener() {
                    @Override
                    public void onAdClicked(View view, int type) {
                        MiliLog.d("banner-click");
                        callback.act(AdResult.CLICK);
                    }

                    @Override
                    public void onAdShow(View view, int type) {
                        MiliLog.d("banner-open");
                        callback.act(AdResult.OPEN);
                        // A banner has no completion event of its own here, so COMPLETE follows
                        // OPEN on every show.
                        callback.act(AdResult.COMPLETE);
                    }
                });

                // 广告关闭按钮点击监听
                ttBannerAd.setShowDislikeIcon(new TTAdDislike.DislikeInteractionCallback() {
                    @Override
                    public void onSelected(int position, String value) {
                        MiliLog.d(String.format("banner-dislike code:%d msg:%s", position, value));
                        // 移除广告
                        getAdBannerView().removeAllViews();
                        callback.act(AdResult.CLOSE);
                    }

                    @Override
                    public void onCancel() {
                        // 不做任何事
                        MiliLog.d("banner-dislike cancel");
                    }
                });
            }
        });
    }

    @Override
    protected void eventAdInsert(Option option, final Action1<AdResult> callback) {
        // 宽高比例
        int width = Utils.IsPortraitOrLandscape(this)? 900:1350;
        // Portrait requests 900x1350 and anything else 1350x900. The two numbers are swapped so
        // the requested image shape follows the orientation.
        int height = !Utils.IsPortraitOrLandscape(this)? 900:1350;

        // 创建广告View
        final AdSlot adslot = new AdSlot.Builder()
                .setCodeId(option.getAdId())
                .setSupportDeepLink(true) // 是否直接点开app
                .setImageAcceptedSize(width, height) // 必要参数、控制广告大小
                .build();

        // 请求广告内容
        getTtNative().loadInteractionAd(adslot, new TTAdNative.InteractionAdListener() {
            @Override
            public void onError(int code, String message) {
                MiliLog.e(String.format("insert-error code:%d msg:%s", code, message));
                callback.act(AdResult.ERROR);
            }

            @Override
            public void onInteractionAdLoad(TTInteractionAd ttInteractionAd) {
                // The SDK presents the ad over this activity, so no container is used. The
                // listener is attached before showInteractionAd so the show, click and dismiss
                // events reach the callback.
                MiliLog.i("insert-loaded");
                // 监听广告状态
                ttInteractionAd.setAdInteractionListener(new TTInteractionAd.AdInteractionListener() {
                    @Override
                    public void onAdClicked() {
                        MiliLog.d("insert-click");
                        callback.act(AdResult.CLICK);
                    }

                    @Override
                    public void onAdShow() {
                        MiliLog.d("insert-open");
                        callback.act(AdResult.OPEN);
                        // As with banners, COMPLETE is sent right after OPEN on each show.
                        callback.act(AdResult.COMPLETE);
                    }

                    @Override
                    public void onAdDismiss() {
                        MiliLog.d("insert-close");
                        callback.act(AdResult.CLOSE);
                    }
                });

                // 展示视图
                ttInteractionAd.showInteractionAd(ImplAdOfMainActivity.this);
            }
        });
    }

    @Override
    protected void eventAdVideo(final Option option, final Action1<AdResult> callback) {
        // An id starting with "reward" selects a rewarded video whose code id is the rest of the
        // string. Any other id is loaded as a full-screen video unchanged. Example: "reward12345"
        // loads rewarded code id "12345".
        if(option.getAdId().startsWith("reward")) {
            // 激励视频
            createRewardAdVideo(option, callback);

        } else {
            // 全屏视频
            createFullScreenAdVideo(option, callback);
        }
    }

    /**
     * The video is shown as soon as it loads, without waiting for onFullScreenVideoCached, which
     * only logs. Finishing and skipping both report COMPLETE, so callers cannot tell them apart.
     * Closing reports CLOSE separately.
     */
    private void createFullScreenAdVideo(Option option, final Action1<AdResult> callback) {
        // 宽高比例
        int width = Utils.IsPortraitOrLandscape(this)? 1080:1920;
        // Portrait gives 1080x1920 and anything else 1920x1080.
        int height = !Utils.IsPortraitOrLandscape(this)? 1080:1920;

        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(option.getAdId())
                .setSupportDeepLink(true)
                .setImageAcceptedSize(width, height)
                .build();

        getTtNative().loadFullScreenVideoAd(adSlot, new TTAdNative.FullScreenVideoAdListener(){
            @Override
            public void onError(int code, String message) {
                MiliLog.e("video-error code:%d msg:%s", code, message);
                callback.act(AdResult.ERROR);
            }

            @Override
            public void onFullScreenVideoAdLoad(TTFullScreenVideoAd ad) {
                MiliLog.i("video-loaded");
                ad.setFullScreenVideoAdInteractionListener(new TTFullScreenVideoAd.FullScreenVideoAdInteractionListener() {
                    @Override
                    public void onAdShow() {
                        MiliLog.d("video-open");
                        callback.act(AdResult.OPEN);
                    }

                    @Override
                    public void onAdVideoBarClick() {
                        MiliLog.d("video-click");
                        callback.act(AdResult.CLICK);
                    }

                    @Override
                    public void onAdClose() {
                        MiliLog.d("video-close");
                        callback.act(AdResult.CLOSE);
                    }

                    @Override
                    public void onVideoComplete() {
                        MiliLog.d("video-complete");
                        callback.act(AdResult.COMPLETE);
                    }

                    @Override
                    public void onSkippedVideo() {
                        MiliLog.d("video-skip");
                        callback.act(AdResult.COMPLETE);
                    }
                });

                // 展示广告页面
                ad.showFullScreenVideoAd(ImplAdOfMainActivity.this);
            }

            @Override
            public void onFullScreenVideoCached() {
                MiliLog.d("video-cached");
            }
        });
    }

    /**
     * The "reward" prefix is stripped to form the code id. onRewardVerify only logs, so the caller
     * gets no separate reward signal. A playback error after loading reports ERROR, the same value
     * as a load failure.
     */
    private void createRewardAdVideo(Option option, final Action1<AdResult> callback) {
        // 宽高比例
        int width = Utils.IsPortraitOrLandscape(this)? 1080:1920;
        int height = !Utils.IsPortraitOrLandscape(this)? 1080:1920;

        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(option.getAdId().substring("reward".length()))
                .setSupportDeepLink(true)
                .setImageAcceptedSize(width, height)
                .build();

        getTtNative().loadRewardVideoAd(adSlot, new TTAdNative.RewardVideoAdListener() {
            @Override
            public void onError(int code, String message) {

                MiliLog.e(String.format("video-error coed:%d msg:%s", code, message));
                callback.act(AdResult.ERROR);
            }

            @Override
            public void onRewardVideoAdLoad(TTRewardVideoAd ttRewardVideoAd) {

                MiliLog.i("video-loaded");
                ttRewardVideoAd.setRewardAdInteractionListener(new TTRewardVideoAd.RewardAdInteractionListener() {
                    @Override
                    public void onAdShow() {
                        MiliLog.d("video-open");
                        callback.act(AdResult.OPEN);
                    }

                    @Override
                    public void onAdVideoBarClick() {
                        MiliLog.d("video-click");
                        callback.act(AdResult.CLICK);
                    }

                    @Override
                    public void onAdClose() {
                        MiliLog.d("video-close");
                        callback.act(AdResult.CLOSE);
                    }

                    @Override
                    public void onVideoComplete() {
                        MiliLog.d("video-complete");
                        callback.act(AdResult.COMPLETE);
                    }

                    @Override
                    public void onVideoError() {
                        MiliLog.e("video-error");
                        callback.act(AdResult.ERROR);
                    }

                    @Override
                    public void onRewardVerify(boolean rewardVerify, int rewardAmount, String rewardName) {
                        MiliLog.d(String.format("video-verfiy code:%d msg:%s", rewardAmount, rewardName));
                    }
                });

                // 展示广告页面
                ttRewardVideoAd.showRewardVideoAd(ImplAdOfMainActivity.this);
            }

            @Override
            public void onRewardVideoCached() {
                MiliLog.d("video-cached");
            }
        });
    }

    /**
     * Loads one native ad and binds it into the banner container, using the layout named by
     * Option.getLayout() or mili_ad_banner when that name resolves to nothing. Title, description
     * and icon are filled through AQuery2.
     */
    @Override
    protected void eventAdNativeBanner(final Option option, final Action1<AdResult> callback) {
        // 创建广告View
        final AdSlot adslot = new AdSlot.Builder()
                .setCodeId(option.getAdId())
                .setSupportDeepLink(true) // 是否直接点开app
                .setImageAcceptedSize(600, 257) // 根据广告平台选择的尺寸，传相应尺寸比例的宽高即可，单位像素pix。
                .setNativeAdType(1)
                .setAdCount(1)
                .build();

        // 请求广告内容
        getTtNative().loadNativeAd(adslot, new TTAdNative.NativeAdListener() {
            @Override
            public void onError(int code, String message) {
                MiliLog.e("nbanner-error code:%d msg:%s", code, message);
                callback.act(AdResult.ERROR);
            }

            @Override
            public void onNativeAdLoad(List<TTNativeAd> ads) {
                MiliLog.d("nbanner-loaded");

                // A null or empty list is reported as ERROR before the container is cleared, so a
                // previous banner stays visible.
                if(ads == null || ads.size() == 0) {
                    MiliLog.e("nbanner-error: no ad");
                    callback.act(AdResult.ERROR);
                    return;
                }

                getAdBannerView().removeAllViews();

                // 构造新View
                TTNativeAd ad = ads.get(0);
                final ViewGroup viewGroup = getAdBannerView();
                AQuery2 aQuery = new AQuery2(ImplAdOfMainActivity.this);
                // 加载广告布局
                LayoutInflater inflater = LayoutInflater.from(ImplAdOfMainActivity.this);

                String layout = option.getLayout();
                // getIdentifier returns 0 for an unknown or empty name, which selects the bundled
                // layout. The layout is inflated straight into the container.
                int layoutId = getResources().getIdentifier(layout, "layout", getPackageName());
                inflater.inflate(layoutId>0? layoutId: R.layout.mili_ad_banner, viewGroup);

                // 标题
                String title = ad.getTitle();
                aQuery.id(R.id.mili_banner_title).text(title);
                // 说明
                String desc = ad.getDescription();
                aQuery.id(R.id.mili_banner_desc).text(desc);
                // icon
                TTImage icon = ad.getIcon();
                // The icon is loaded only when the ad has one and it reports valid; otherwise the
                // icon view keeps its inflated state.
                if(icon != null && icon.isValid()) {
                    String iconUrl = icon.getImageUrl();
                    aQuery.id(R.id.mili_banner_icon).image(iconUrl, false, true);
                }
                // 广告类型
                TextView label = findViewById(R.id.mili_banner_click_label);
                // Interaction types 4, 2 or 3, and 5 each show the label with their own text. Any
                // other type hides it.
                switch(ad.getInteractionType()) {
                    case 4:
                    {
                        label.setVisibility(View.VISIBLE);
                        label.setText("立即下载");
                    }
                    break;
                    case 2:
                    case 3:
                    {
                        label.setVisibility(View.VISIBLE);
                        label.setText("查看详情");
                    }
                    break;
                    case 5:
                    {
                        label.setVisibility(View.VISIBLE);
                        label.setText("立即拨打");
                    }
                    break;
                    default:
                    {
                        label.setVisibility(View.GONE);
                    }
                    break;
                }

                // 关闭按钮
                View closeBtn = viewGroup.findViewById(R.id.mili_banner_close);
                // Reports CLOSE first, then empties the container. The SDK ad object itself is not
                // notified.
                closeBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        callback.act(AdResult.CLOSE);
                        getAdBannerView().removeAllViews();
                    }
                });

                //可点击区域
                List<View> clickViewList = new ArrayList<>();
                // The same single-view list is passed as both the click views and the creative
                // views. Taps on it come back through onAdClicked or onAdCreativeClick, and both
                // map to CLICK.
                clickViewList.add(viewGroup.findViewById(R.id.mili_banner_click));

                // 事件监听
                ad.registerViewForInteraction(findViewById(R.id.mili_banner_root), clickViewList, clickViewList, null,  new TTNativeAd.AdInteractionListener() {
                    @Override
                    public void onAdShow(TTNativeAd ad) {
                        // 不使用
                    }

                    @Override
                    public void onAdClicked(View view, TTNativeAd ad) {
                        callback.act(AdResult.CLICK);
                    }

                    @Override
                    public void onAdCreativeClick(View view, TTNativeAd ad) {
                        callback.act(AdResult.CLICK);
                    }
                });

                // OPEN and COMPLETE are reported as soon as the views are bound, because the SDK's
                // onAdShow above is ignored.
                callback.act(AdResult.OPEN);
                callback.act(AdResult.COMPLETE);
            }
        });
    }

    @Override
    protected void eventAdNativeInsert(Option option, final Action1<AdResult> callback) {
        // An earlier popup is dismissed with its dismiss listener cleared first, so the replaced
        // request's callback does not also receive CLOSE.
        if (nInsertRoot != null) {
            nInsertRoot.setOnDismissListener(null);
            nInsertRoot.dismiss();
            nInsertRoot = null;
        }

        // 宽高比例
        int width = Utils.IsPortraitOrLandscape(this)? 1080:1920;
        // Portrait gives 1080x1920 and anything else 1920x1080, the same sizes as the videos.
        int height = !Utils.IsPortraitOrLandscape(this)? 1080:1920;

        // 创建广告View
        final AdSlot adslot = new AdSlot.Builder()
                .setCodeId(option.getAdId())
                .setSupportDeepLink(true) // 是否直接点开app
                .setImageAcceptedSize(width, height)
                .setNativeAdType(2)
                .setAdCount(1)
                .build();

        // 请求广告内容
        getTtNative().loadNativeAd(adslot, new TTAdNative.NativeAdListener() {
            @Override
            public void onError(int code, String message) {
                MiliLog.e("insert-error code:%d msg:%s", code, message);
                callback.act(AdResult.ERROR);
            }

            @Override
            public void onNativeAdLoad(List<TTNativeAd> ads) {
                MiliLog.d("insert-loaded");

                if(ads == null || ads.size() == 0) {
                    MiliLog.e("insert-error: no ad");
                    callback.act(AdResult.ERROR);
                    return;
                }

                TTNativeAd ad = ads.get(0);

                // 加载图文外框布局
                String layout = option.getLayout();
                int layoutId = getResources().getIdentifier(layout, "layout", getPackageName());
                layoutId = layoutId>0? layoutId: R.layout.mili_ad_insert;
                // Inflated with a null parent because it becomes the popup's content, not part of
                // the activity's layout.
                ViewGroup viewGroup = (ViewGroup) LayoutInflater.from(ImplAdOfMainActivity.this).inflate(layoutId, null);
                //主窗体
                nInsertRoot = new PopupWindow(viewGroup, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
                nInsertRoot.setContentView(viewGroup);
                nInsertRoot.setOnDismissListener(new PopupWindow.OnDismissListener() {
                    @Override
                    public void onDismiss() {
                        // CLOSE is reported only from here. Every dismissal reaches this point
                        // unless the listener was cleared first, as at the start of this method.
                        callback.act(AdResult.CLOSE);
                    }
                });

                View root = viewGroup.findViewById(R.id.mili_insert_root);
                AQuery2 aQuery = new AQuery2(root);

                View closeBtn = viewGroup.findViewById(R.id.mili_insert_close);
                closeBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Dismissing runs the dismiss listener, so the button reports CLOSE
                        // through that single path.
                        nInsertRoot.dismiss();
                    }
                });

                // The popup is shown before its text and images are filled in. The views are then
                // bound through the AQuery2 instance created on the root.
                nInsertRoot.showAsDropDown(viewGroup);

                // 标题
                String title = ad.getTitle();
                aQuery.id(R.id.mili_insert_title).text(title);
                // 说明
                String desc = ad.getDescription();
                aQuery.id(R.id.mili_insert_desc).text(desc);
                // icon
                TTImage icon = ad.getIcon();
                if(icon != null && icon.isValid()) {
                    String iconUrl = icon.getImageUrl();
                    aQuery.id(R.id.mili_insert_icon).image(iconUrl, false, true);
                }
                // poster
                List<TTImage> images = ad.getImageList();
                // Only the first image is used as the poster, and only if it is non-null and
                // valid. Otherwise the poster view is left as inflated.
                if(images != null && images.size() > 0) {
                    TTImage image = images.get(0);
                    if(image != null && image.isValid()) {
                        String imageUrl = image.getImageUrl();
                        aQuery.id(R.id.mili_insert_poster).image(imageUrl, false, true);
                    }
                }

                // 广告类型
                TextView label = viewGroup.findViewById(R.id.mili_insert_click_label);
                // Same label rule as the native banner: types 4, 2 or 3, and 5 show their own
                // text, and any other type hides the label.
                switch(ad.getInteractionType()) {
                    case 4:
                    {
                        label.setVisibility(View.VISIBLE);
                        label.setText("立即下载");
                    }
                    break;
                    case 2:
                    case 3:
                    {
                        label.setVisibility(View.VISIBLE);
                        label.setText("查看详情");
                    }
                    break;
                    case 5:
                    {
                        label.setVisibility(View.VISIBLE);
                        label.setText("立即拨打");
                    }
                    break;
                    default:
                    {
                        label.setVisibility(View.GONE);
                    }
                    break;
                }

                //可点击区域
                List<View> clickViewList = new ArrayList<>();
                // As with the native banner, one view serves as both click and creative area, and
                // both SDK click callbacks report CLICK.
                clickViewList.add(viewGroup.findViewById(R.id.mili_insert_click));
                // 关联广告事件
                ad.registerViewForInteraction((ViewGroup) root, clickViewList, clickViewList, null,  new TTNativeAd.AdInteractionListener() {

                    @Override
                    public void onAdShow(TTNativeAd ad) {
                        // 不使用
                    }

                    @Override
                    public void onAdClicked(View view, TTNativeAd ad) {
                        callback.act(AdResult.CLICK);
                    }

                    @Override
                    public void onAdCreativeClick(View view, TTNativeAd ad) {
                        callback.act(AdResult.CLICK);
                    }
                });

                // Reported once the popup is showing and bound, independent of the SDK's onAdShow.
                callback.act(AdResult.OPEN);
                callback.act(AdResult.COMPLETE);
            }
        });
	}

    @Override
    protected void destroyAdInsert() {
        // The popup's dismiss listener reports CLOSE.
        if (nInsertRoot != null) {
            // With the field null this does nothing, so repeated calls are harmless. Clearing it
            // keeps the next request from dismissing a popup that is already gone.
            nInsertRoot.dismiss();
            nInsertRoot = null;
        }
    }
}
