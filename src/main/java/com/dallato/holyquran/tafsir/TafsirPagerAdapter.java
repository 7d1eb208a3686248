/*
 * Supplies a ViewPager with one TafsirDetailFragment per TafsirDetailObject, each titled "Verse"
 * plus that entry's ayah number. The state adapter may destroy off-screen fragments and keeps
 * their saved state.
 */
package com.dallato.holyquran.tafsir;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.dallato.holyquran.entity.TafsirDetailObject;
import com.dallato.holyquran.tafsir2.TafsirDetailFragment;

import java.util.List;

public class TafsirPagerAdapter extends FragmentStatePagerAdapter {
    private final List<TafsirDetailObject> details;

    public TafsirPagerAdapter(FragmentManager fm, List<TafsirDetailObject> details) {
        super(fm);
        this.details = details;
    }

    @Override
    public int getCount() {
        return details.size();
    }

    @Override
    public int getItemPosition(Object object) {
        // On a data-set change, existing detail pages are refreshed in place and, through the
        // default result, kept at their position rather than recreated.
        if (object instanceof TafsirDetailFragment) {
            ((TafsirDetailFragment) object).refreshContent();
        }
        return super.getItemPosition(object);
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return "Verse " + details.get(position).getTafsirAyahNo();
    }

    @Override
    public Fragment getItem(int position) {
        return TafsirDetailFragment.newInstance(details.get(position));
    }

}
