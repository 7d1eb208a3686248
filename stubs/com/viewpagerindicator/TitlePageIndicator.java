// Stand-in for ViewPagerIndicator's TitlePageIndicator: a text view showing the current page's title.
package com.viewpagerindicator;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

public class TitlePageIndicator extends AppCompatTextView {

    private ViewPager pager;
    private final ViewPager.OnPageChangeListener pageListener = new ViewPager.SimpleOnPageChangeListener() {
        @Override
        public void onPageSelected(int position) {
            showTitle(position);
        }
    };

    public TitlePageIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setViewPager(ViewPager pager) {
        if (this.pager != null) {
            this.pager.removeOnPageChangeListener(pageListener);
        }
        this.pager = pager;
        pager.addOnPageChangeListener(pageListener);
        showTitle(pager.getCurrentItem());
    }

    private void showTitle(int position) {
        PagerAdapter adapter = pager.getAdapter();
        // A pager with no adapter gives empty text here, unlike the library, whose setViewPager
        // throws IllegalStateException.
        setText(adapter == null ? null : adapter.getPageTitle(position));
    }
}
