/*
 * Parses the district list once from an asset file into Province objects, then drives one list
 * view through three levels kept in level, province and city. show(level) fills the list from the
 * provinces, the chosen province's cities or the chosen city's counties, and retitles the three
 * tabs. onItemClick stores the pick and calls show for the next level. A pick at county level goes
 * to the listener without changing the level, so any further pick there reports again.
 */
package com.evbetor.rzp.view.jdaddressselector;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.evbetor.rzp.R;
import com.evbetor.rzp.util.GetJsonDataUtil;
import com.evbetor.rzp.view.jdaddressselector.model.City;
import com.evbetor.rzp.view.jdaddressselector.model.County;
import com.evbetor.rzp.view.jdaddressselector.model.Province;

import java.util.ArrayList;
import java.util.List;

/**
 * Picks a province, then a city, then a county from the district data in the app's assets
 * (address.json). The tabs above the list show the choices so far; a tap on one goes back to that
 * level. The listener hears of the three once the county is picked.
 */
public class AddressSelector implements AdapterView.OnItemClickListener {
    private static final int PROVINCE = 0;
    private static final int CITY = 1;
    private static final int COUNTY = 2;

    private final Context context;
    private final LinearLayout view;
    private final TextView[] tabs = new TextView[3];
    private final ListView listView;
    private final List<Province> provinces;
    private Province province;
    private City city;
    /**
     * Current level, one of PROVINCE, CITY or COUNTY; show sets it, and onItemClick reads it to
     * decide what a tap picks.
     */
    private int level;
    private OnAddressSelectedListener listener;

    public AddressSelector(Context context) {
        this.context = context;
        provinces = JSON.parseArray(new GetJsonDataUtil().getJson(context, "address.json"), Province.class);
        view = new LinearLayout(context);
        view.setOrientation(LinearLayout.VERTICAL);
        LinearLayout tabRow = new LinearLayout(context);
        for (int i = 0; i < tabs.length; i++) {
            final int tabLevel = i;
            tabs[i] = new TextView(context);
            // The padding values are raw pixels.
            tabs[i].setPadding(30, 24, 30, 24);
            tabs[i].setGravity(Gravity.CENTER);
            tabs[i].setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Reshows that level from the stored picks: the CITY level lists the
                    // province's cities and the COUNTY level lists the city's counties, so earlier
                    // picks are kept.
                    show(tabLevel);
                }
            });
            tabRow.addView(tabs[i]);
        }
        view.addView(tabRow);
        listView = new ListView(context);
        listView.setOnItemClickListener(this);
        view.addView(listView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        show(PROVINCE);
    }

    public View getView() {
        return view;
    }

    public void setOnAddressSelectedListener(OnAddressSelectedListener listener) {
        this.listener = listener;
    }

    private void show(int newLevel) {
        level = newLevel;
        List<String> names = new ArrayList<>();
        if (level == PROVINCE) {
            for (Province p : provinces) {
                names.add(p.name);
            }
        } else if (level == CITY) {
            for (City c : province.cities) {
                names.add(c.name);
            }
        } else {
            for (County c : city.counties) {
                names.add(c.name);
            }
        }
        listView.setAdapter(new ArrayAdapter<>(context, android.R.layout.simple_list_item_1, names));
        // The first tab shows the chosen province or the prompt, and deeper tabs stay blank above
        // the current level. Example: with a province picked and the level at CITY, the tabs show
        // the province name, the prompt and an empty third tab.
        tabs[PROVINCE].setText(province == null ? "请选择" : province.name);
        tabs[CITY].setText(level < CITY ? "" : city == null ? "请选择" : city.name);
        tabs[COUNTY].setText(level < COUNTY ? "" : "请选择");
        for (int i = 0; i < tabs.length; i++) {
            // The current level's tab is green and the others use the normal text color.
            tabs[i].setTextColor(ContextCompat.getColor(context, i == level ? R.color.green : R.color.text_color));
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
        if (level == PROVINCE) {
            province = provinces.get(position);
            // A new province drops the old city, so the city tab shows the prompt again.
            city = null;
            show(CITY);
        } else if (level == CITY) {
            city = province.cities.get(position);
            show(COUNTY);
        } else if (listener != null) {
            // The county is not stored; it is read from city on each pick and passed straight to
            // the listener.
            listener.onAddressSelected(province, city, city.counties.get(position));
        }
    }
}
