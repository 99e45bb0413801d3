/*
 * A ViewPager adapter that shows up to six theme cards plus a final "more" page. It copies the
 * given list into its own, so later changes to the caller's list do not show here. instantiateItem
 * inflates each page, loads the theme image with Glide into a sized card, adds the page to the
 * container and returns that same view. isViewFromObject matches pages by identity, and
 * destroyItem removes them. Clicks go to the listener set through setOnItemClickListener.
 */
package app.ui;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.cardview.widget.CardView;
import androidx.viewpager.widget.PagerAdapter;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.request.RequestOptions;
import com.caller.screen.themes.callflash.color.call.phone.R;
import com.solvivel.callflashlight.utils.ScreenUtils;
import com.solvivel.callflashlight.utils.ThemesBean;

import java.util.ArrayList;
import java.util.List;

public class ThemePagerAdapter extends PagerAdapter {
    private Context context;
    private List<ThemesBean> themes = new ArrayList();
    /**
     * Four fallback colors shown while an image loads, picked by position modulo 4.
     */
    private ColorDrawable[] placeholderColors = new ColorDrawable[]{new ColorDrawable(0xFFFFC068), new ColorDrawable(0xFF67FFD0), new ColorDrawable(0xFFFE98FE), new ColorDrawable(0xFF80ADFF)};
    private OnItemClickListener listener;

    public interface OnItemClickListener {
        void onItemClick(ThemesBean theme);
    }

    public ThemePagerAdapter(Context context, List<ThemesBean> list) {
        this.context = context;
        this.themes.addAll(list);
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        if (object instanceof View) {
            container.removeView((View) object);
        }
    }

    @Override
    public int getCount() {
        // There is one page per theme plus the "more" page, capped at seven. So 3 themes give 4
        // pages, and 10 themes give 7 pages, showing themes 0 to 5.
        if (this.themes.size() == 0) {
            return 0;
        } else {
            return this.themes.size() < 6 ? this.themes.size() + 1 : 7;
        }
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, final int position) {
        ViewGroup itemView = (ViewGroup) LayoutInflater.from(this.context).inflate(R.layout.item_callresult_viewpager, null);
        CardView cardView = itemView.findViewById(R.id.card_view);
        ImageView imageView = itemView.findViewById(R.id.item_img);
        View moreView = itemView.findViewById(R.id.item_view_more);
        // The last page never loads an image; it only shows the "more" view.
        if (position == this.getCount() - 1) {
            moreView.setVisibility(View.VISIBLE);
            imageView.setVisibility(View.GONE);
        } else {
            ColorDrawable placeholder;
            if (position < 0) {
                placeholder = this.placeholderColors[1];
            } else {
                // Position 5 picks index 1, the same color as position 1.
                placeholder = this.placeholderColors[position % this.placeholderColors.length];
            }

            moreView.setVisibility(View.GONE);
            imageView.setVisibility(View.VISIBLE);
            RequestBuilder<Drawable> request = Glide.with(this.context).load(this.themes.get(position).getImageUrl());
            RequestOptions options = (new RequestOptions()).placeholder(placeholder).centerCrop();
            request.apply(options);
            request.into(imageView);
        }

        cardView.setRadius(ScreenUtils.dpToPx(this.context, 6.0F));
        // The cast requires the context to be an Activity. If dpToPx turns 272 dp into 816 px on a
        // 1080 px wide screen, the card is 264 px tall and 9 * 264 / 16 = 148 px wide, keeping a
        // 9:16 ratio.
        int cardHeight = ScreenUtils.getScreenWidth((Activity) this.context) - ScreenUtils.dpToPx(this.context, 272.0F);
        cardView.getLayoutParams().height = cardHeight;
        cardView.getLayoutParams().width = (int) (9.0F * cardHeight / 16.0F);
        container.addView(itemView);
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (ThemePagerAdapter.this.listener != null) {
                    // Out-of-range positions fall back to theme 0. On the "more" page of a list
                    // with fewer than six themes, position equals the size, so theme 0 is passed.
                    // With seven or more themes, position 6 is in range and theme 6 is passed.
                    // Nothing happens when no listener is set.
                    int index = position;
                    if (index < 0 || index >= ThemePagerAdapter.this.themes.size()) {
                        index = 0;
                    }

                    ThemesBean theme = ThemePagerAdapter.this.themes.get(index);
                    ThemePagerAdapter.this.listener.onItemClick(theme);
                }

            }
        });
        // This must stay after addView, because before it the params are null.
        itemView.getLayoutParams().width = ViewGroup.LayoutParams.MATCH_PARENT;
        itemView.getLayoutParams().height = ViewGroup.LayoutParams.MATCH_PARENT;
        return itemView;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }
}
