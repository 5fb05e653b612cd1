/*
 * Fills a grid of subscription images from a list of URL strings. The factory sizes each new row
 * to half the screen width and a height scaled per view type. Each bind loads the URL into the
 * image, and a tap opens SubscriptDetailActivity with that URL and the factory's type. The scale
 * cache is static, so every factory in the process shares one height per view type.
 */
package com.mu.app.lock.home.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.mu.app.lock.R;
import com.mu.app.lock.activity.SubscriptDetailActivity;
import com.mu.app.lock.common.util2.ImageLoader;
import com.mu.app.lock.common.util2.ScreenUtils;
import com.mu.app.lock.adapter.StringListAdapter;

import java.util.HashMap;

public class SubscriptionHolder extends BaseHolder {

    /**
     * Keys are the view types 0 to 3, and entries are only ever added.
     */
    private static HashMap<Integer, Float> scaleCache = new HashMap<>();
    private final int type;

    public SubscriptionHolder( View itemView, int type) {
        super(itemView);
        this.type = type;
    }

    @Override public void bind(Object data, int position, int totalCount) {

        final String imageUrl = (String) data;
        final Context context = itemView.getContext();
        ImageView imageView = (ImageView) itemView.findViewById(R.id.subscription_detail_img);
        ImageLoader.loadUrl(context, imageUrl, imageView);
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick( View v) {
                Intent intent = new Intent(context, SubscriptDetailActivity.class);
                intent.putExtra("image", imageUrl);
                intent.putExtra("type", type);
                // SINGLE_TOP reuses the detail activity if it is already on top, and NEW_TASK lets
                // a non-Activity context start it.
                intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP|Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            }
        });
    }

    public static StringListAdapter.HolderFactory createFactory(int type){
        return new SubscriptionItemFactory(type);
    }

    private static float randomScale(){
        return (float) (Math.random() + 1);
    }

    private static class SubscriptionItemFactory extends StringListAdapter.HolderFactory {

        private final int type;

        private SubscriptionItemFactory( int type ) {
            this.type = type;
        }

        @Override
        public BaseHolder createHolder( ViewGroup parent, int viewType ) {
            View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.subscription_item, null);
            int width =  ScreenUtils.getScreenWidth(parent.getContext()) / 2;
            itemView.setLayoutParams(new RelativeLayout.LayoutParams(width,  computeScaledHeight(width, viewType)));
            return new SubscriptionHolder(itemView, type);
        }

        @Override
        public int getItemViewType( int position ) {
            // Positions 0, 1, 2 and 3 map to types 1, 2, 3 and 0, and the cycle repeats, giving
            // four height classes.
            return (position + 1) % 4;
        }

        // Each view type gets a random scale in [1, 2) that is kept for later items of that type.
        private int computeScaledHeight(final int  width, final int viewType) {
            boolean hasCache = scaleCache.containsKey(viewType);
            if (! hasCache){
                float scale = randomScale();
                scaleCache.put(viewType, scale);
            }
            float scale = scaleCache.get(viewType);
            // For example, width 540 with a cached scale of 1.5 gives a height of 810 pixels, and
            // the cast drops any fraction.
            return (int) (width * scale );
        }

    }

}
