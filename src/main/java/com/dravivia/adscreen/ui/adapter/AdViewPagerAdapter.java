/*
 * Supplies ViewPager pages for a list of ad items and also listens for page changes to drive video
 * playback. For type 0 items, instantiateItem builds an ImageView loaded through Glide; for every
 * other type it inflates a video page. It records video pages in cachedViews by position and
 * records images as null. onPageSelected uses that cache to pause and hide the page before the
 * newly selected one and to restart the selected video from zero. destroyItem releases a video's
 * player and clears it from AudioFocusManager when it is the registered view; video pages are
 * recognized by the "VIDEOVIEW" tag.
 */
package com.dravivia.adscreen.ui.adapter;

import android.content.Context;
import android.media.MediaPlayer;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.bumptech.glide.Glide;
import com.orhanobut.logger.Logger;
import com.dravivia.adscreen.AdServiceApp;
import com.dravivia.adscreen.R;
import com.dravivia.adscreen.bean.AdItem;
import com.dravivia.adscreen.component.WeitooVideoView;
import com.dravivia.adscreen.helper.AudioFocusManager;

import java.util.List;

public class AdViewPagerAdapter extends PagerAdapter implements ViewPager.OnPageChangeListener {

    private static final String TAG = AdViewPagerAdapter.class.getSimpleName();

    private Context context;
    private List<AdItem> items;
    private final ViewGroup.LayoutParams pageParams;
    /**
     * Maps position to video page. Image positions map to null, so lookups for them yield null.
     */
    private SparseArray<View> cachedViews;

    public AdViewPagerAdapter(Context context, List<AdItem> items) {
        this.context = context;
        this.items = items;
        this.pageParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // Sets the initial capacity only. items must be non-null here and in getCount.
        cachedViews = new SparseArray<>(items.size());
    }

    /**
     * The ViewPager sees the new list only after notifyDataSetChanged, and cachedViews keeps its
     * entries keyed by the old positions.
     */
    public void setItems(List<AdItem> items) {
        this.items = items;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object instantiateItem(ViewGroup container, final int position) {
        Logger.t(TAG).d("AdViewPagerAdapter  current position = " + position);
        View page;
        AdItem item = items.get(position);

        // 类型 0 为图片，其余为视频
        if (item.getType() == 0) {
            ImageView imageView = new ImageView(context);
            page = imageView;
            imageView.setLayoutParams(pageParams);
            imageView.setScaleType(ImageView.ScaleType.FIT_XY);
            Logger.t(TAG).d("AdViewPagerAdapter  加载在线图片");
            // Glide decodes at 1400x1080 and shows default_bg both while loading and on failure.
            // FIT_XY then stretches the image over the whole page.
            Glide.with(context)
                    .load(item.getUrl())
                    .placeholder(R.drawable.default_bg)
                    .error(R.drawable.default_bg)
                    .override(1400, 1080)
                    .into(imageView);
            container.addView(page);
            // Storing null marks the position as an image, so onPageSelected skips it.
            cachedViews.put(position, null);
        } else {

            Logger.t(TAG).d("AdViewPagerAdapter  加载在线视频 position = " + position);

            final String url = item.getUrl();
            page = LayoutInflater.from(context).inflate(R.layout.layout_vedioview, null);
            final WeitooVideoView videoView = (WeitooVideoView) page.findViewById(R.id.vedioView);

            // 准备视频播放
            videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mediaPlayer) {
                    Logger.t(TAG).d("AdViewPagerAdapter  加载在线视频 OnPrepared...");
                    // The view becomes visible only once prepared. The inner info listener only
                    // logs buffering start and end.
                    videoView.setVisibility(View.VISIBLE);
                    mediaPlayer.setOnInfoListener(new MediaPlayer.OnInfoListener() {
                        @Override
                        public boolean onInfo(MediaPlayer mp, int i, int i1) {
                            Logger.t(TAG).d("AdViewPagerAdapter  加载在线视频 onInfo...what=" + i);
                            if (i == MediaPlayer.MEDIA_INFO_BUFFERING_START) {
                                Logger.t(TAG).d("AdViewPagerAdapter  加载在线视频 正在缓冲...");
                            } else if (i == MediaPlayer.MEDIA_INFO_BUFFERING_END) {
                                if (mp.isPlaying()) {
                                    Logger.t(TAG).d("AdViewPagerAdapter  加载在线视频 缓冲结束...");
                                }
                            }
                            return true;
                        }
                    });
                }
            });

            // 播放结束回调，重新播放
            videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    // On completion the same URL is resolved through the proxy cache again and
                    // restarted, so each video loops until its page is paused or destroyed.
                    String proxyUrl = AdServiceApp.getProxyCacheServer(context).getProxyUrl(url);
                    Logger.t(TAG).d("Use proxy url " + proxyUrl + " instead of original url " + url);

                    videoView.setVideoPath(proxyUrl);
                    videoView.start();
                }
            });

            // 设置信息回调
            videoView.setOnInfoListener(new MediaPlayer.OnInfoListener() {
                @Override
                public boolean onInfo(MediaPlayer mp, int what, int extra) {
                    return true;
                }
            });

            // 设置播放错误
            videoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                @Override
                public boolean onError(MediaPlayer mp, int what, int extra) {
                    Logger.t(TAG).d("视频播放  onError...");
                    // Errors are only logged; returning true reports them as handled.
                    return true;
                }
            });
            // The URL tag lets destroyItem match this view against the one AudioFocusManager
            // holds.
            videoView.setTag(url);
            // Each newly built video page becomes AudioFocusManager's view, replacing any earlier
            // one.
            AudioFocusManager.getInstance().setVideoView(videoView);

            RelativeLayout.LayoutParams videoviewLp = new RelativeLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT);
            // Anchoring to all four parent edges stretches the video over its container.
            videoviewLp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            videoviewLp.addRule(RelativeLayout.ALIGN_PARENT_TOP);
            videoviewLp.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
            videoviewLp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            videoView.setLayoutParams(videoviewLp);
            // Playback uses the proxy cache URL rather than the item URL.
            String proxyUrl = AdServiceApp.getProxyCacheServer(context).getProxyUrl(url);
            Logger.t(TAG).d("Use proxy url " + proxyUrl + " instead of original url " + url);

            videoView.setVideoPath(proxyUrl);
            // Only the page at position 0 starts when created. Other videos start when
            // onPageSelected picks them, so preloaded neighbour pages do not play.
            if (position == 0) {
                videoView.start();
            }

            Logger.t(TAG).d("AdViewPagerAdapter  开始加载在线视频");

            // addView throws if the page already has a parent, so the page is detached first.
            ViewGroup parent = (ViewGroup) page.getParent();
            if (parent != null) {
                parent.removeView(page);
            }
            container.addView(page);

            // destroyItem and onPageSelected test this tag to tell video pages from image pages.
            page.setTag("VIDEOVIEW");


            cachedViews.put(position, page);
        }
        return page;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        View view = (View) object;

        // Only pages tagged VIDEOVIEW need player cleanup; image pages go straight to removeView.
        if (view != null && view.getTag() != null && view.getTag() instanceof String
                && "VIDEOVIEW".equals(((String) view.getTag()))) {
            WeitooVideoView videoView = (WeitooVideoView) view.findViewById(R.id.vedioView);
            if (videoView != null) {
                Logger.t(TAG).d("AdViewPagerAdapter  destroyItem");
                // 如果正在播放，销毁时先暂停
                if (videoView.isPlaying()) {
                    videoView.pause();
                }
                // The player is released here, so a page built again later gets a fresh player
                // through instantiateItem.
                videoView.releasePlayer();
                videoView.setVisibility(View.GONE);
                String videoViewTag = (String) videoView.getTag();

                WeitooVideoView videoView1 = AudioFocusManager.getInstance().getVideoView();

                if (videoView1 != null) {
                    String videoViewTag1 = (String) videoView1.getTag();
                    // Matching is by URL tag. If the focus manager still holds a view for this
                    // URL, it is cleared so it no longer points at the destroyed page.
                    if (videoViewTag1 != null && videoViewTag1.equals(videoViewTag)) {
                        AudioFocusManager.getInstance().setVideoView(null);
                        System.gc();
                    }
                }
            }
        }

        container.removeView(view);
        Logger.t(TAG).d("destroyItem --------- position" + position);
    }

    @Override
    public int getItemPosition(Object object) {
        // POSITION_NONE makes notifyDataSetChanged destroy and rebuild every page, so a new item
        // list always gets fresh pages.
        return POSITION_NONE;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // instantiateItem returns the page view itself, so the view doubles as its own key.
        return view == object;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        Logger.t(TAG).d("viewDeoView onPageSelected");

        // 当选中第一个图片/视频时，停止播放并隐藏最后一个视频
        if (position == 0) {
            // A missing key returns the fresh ImageView. It has no tag, so it fails the check just
            // like a null entry.
            View view = cachedViews.get(getCount() - 1, new ImageView(context));
            if (view != null && view.getTag() != null && view.getTag() instanceof String
                    && "VIDEOVIEW".equals(((String) view.getTag()))) {
                WeitooVideoView videoView = (WeitooVideoView) view.findViewById(R.id.vedioView);
                if (videoView != null) {
                    Logger.t(TAG).d("viewDeoView 选中" + position);
                    if (videoView.isPlaying()) {
                        videoView.pause();
                        view.setVisibility(View.GONE);
                        Logger.t(TAG).d("viewDeoView 停止播放并隐藏");
                    }
                }
            }
        } else {
            // 当选中除第一个外的图片/视频时，停止播放并隐藏上一个视频
            View view = cachedViews.get(position - 1, new ImageView(context));
            if (view != null && view.getTag() != null && view.getTag() instanceof String
                    && "VIDEOVIEW".equals(((String) view.getTag()))) {
                WeitooVideoView videoView = (WeitooVideoView) view.findViewById(R.id.vedioView);
                if (videoView != null) {
                    Logger.t(TAG).d("viewDeoView 选中" + position);
                    if (videoView.isPlaying()) {
                        videoView.pause();
                        view.setVisibility(View.GONE);
                        Logger.t(TAG).d("viewDeoView 停止播放并隐藏");
                    }
                }
            }
        }

        // 当选中视频时，显示并从头播放
        View view = cachedViews.get(position, new ImageView(context));
        if (view != null && view.getTag() != null && view.getTag() instanceof String
                && "VIDEOVIEW".equals(((String) view.getTag()))) {
            WeitooVideoView videoView = (WeitooVideoView) view.findViewById(R.id.vedioView);
            if (videoView != null) {
                videoView.seekTo(0);
                videoView.start();
                view.setVisibility(View.VISIBLE);
                Logger.t(TAG).d("选中" + position + " viewDeoView 开始播放" );
            }
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }
}
