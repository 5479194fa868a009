/*
 * Builds a bottom dialog by hand around three Column adapters, one per level of the Province, City
 * and County tree passed in. The three index fields are shared by the click listeners. Each tap
 * stores its position, resets the indices of the levels below it to 0 and refills those columns,
 * so the indices always point at the highlighted entries. 确定 reads the tree at those indices and
 * hands the three names to the listener. Every show() builds a new dialog and starts again at the
 * first entries.
 */
package com.syvaria.brick.picker;

import android.app.Activity;
import android.app.Dialog;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.syvaria.brick.R;

import java.util.ArrayList;
import java.util.List;

/**
 * A three-level picker (province, city, county; IWantToSendActivity uses it for day, hour and
 * minute) shown in a dialog at the bottom: a title and a 确定 button above three lists. Tapping an
 * entry selects it and refills the lists to its right, starting at their first entry. 确定 passes
 * the three selected names to the listener and closes the dialog.
 */
public class AddressPicker {

    private Activity activity;
    /**
     * The tree is read, not copied. show() needs at least one province, and every province needs
     * at least one city, because index 0 is read at setup and after each province tap. 确定 also
     * needs a county in the selected city.
     */
    private ArrayList<Province> provinces;
    private OnAddressPickListener onAddressPickListener;
    private String titleText = "";
    /**
     * Positions of the highlighted entries: cityIndex counts within the cities of
     * provinces[provinceIndex], and countyIndex within that city's counties.
     */
    private int provinceIndex;
    private int cityIndex;
    private int countyIndex;

    public AddressPicker(Activity activity, ArrayList<Province> provinces) {
        this.activity = activity;
        this.provinces = provinces;
    }

    public void setOnAddressPickListener(OnAddressPickListener onAddressPickListener) {
        this.onAddressPickListener = onAddressPickListener;
    }

    public void setTitleText(String titleText) {
        this.titleText = titleText;
    }

    public void show() {
        final Dialog dialog = new Dialog(activity, R.style.bottomdialog);
        // Reset so that the indices match the columns, which are filled from entry 0 below.
        provinceIndex = 0;
        cityIndex = 0;
        countyIndex = 0;
        float density = activity.getResources().getDisplayMetrics().density;
        // 12 dp in pixels, for example 24 px at density 2. The header uses it on the left and
        // right, and half of it at the top and bottom.
        int padding = (int) (12 * density);

        LinearLayout root = new LinearLayout(activity);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(0xFFFFFFFF);

        LinearLayout top = new LinearLayout(activity);
        top.setGravity(Gravity.CENTER_VERTICAL);
        top.setPadding(padding, padding / 2, padding, padding / 2);
        TextView title = new TextView(activity);
        title.setText(titleText);
        title.setTextColor(0xFF484848);
        title.setTextSize(16);
        // Width 0 with weight 1 gives the title all the space the button leaves, which pushes 确定
        // to the right edge.
        top.addView(title, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        Button confirm = new Button(activity);
        confirm.setText("确定");
        confirm.setTextColor(0xFFFFFFFF);
        confirm.setBackgroundColor(0xFFF05A28);
        top.addView(confirm);
        root.addView(top);

        final Column provinceColumn = new Column();
        final Column cityColumn = new Column();
        final Column countyColumn = new Column();
        provinceColumn.setNames(provinces);
        // The starting lists follow the first province and its first city, which matches indices
        // 0.
        cityColumn.setNames(provinces.get(0).getCities());
        countyColumn.setNames(provinces.get(0).getCities().get(0).getCounties());
        provinceColumn.listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                provinceIndex = position;
                cityIndex = 0;
                countyIndex = 0;
                // Highlights the tapped province and refills the lists below from its first city.
                // For example, tapping position 2 shows the cities of provinces[2] and the
                // counties of its city 0.
                provinceColumn.select(position);
                cityColumn.setNames(provinces.get(position).getCities());
                countyColumn.setNames(provinces.get(position).getCities().get(0).getCounties());
            }
        });
        cityColumn.listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                cityIndex = position;
                countyIndex = 0;
                cityColumn.select(position);
                // provinceIndex picks the province whose cities the city column currently shows.
                countyColumn.setNames(provinces.get(provinceIndex).getCities().get(position).getCounties());
            }
        });
        countyColumn.listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                countyIndex = position;
                countyColumn.select(position);
            }
        });
        LinearLayout columns = new LinearLayout(activity);
        for (Column column : new Column[]{provinceColumn, cityColumn, countyColumn}) {
            // Equal weights give each column a third of the width.
            columns.addView(column.listView, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1));
        }
        // A fixed height of 220 dp (440 px at density 2); the lists scroll inside it.
        root.addView(columns, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) (220 * density)));

        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog closes before the listener runs. The listener is called without a
                // null check, so it must be set before 确定 is tapped.
                dialog.dismiss();
                Province province = provinces.get(provinceIndex);
                City city = province.getCities().get(cityIndex);
                County county = city.getCounties().get(countyIndex);
                onAddressPickListener.onAddressPicked(province.getAreaName(), city.getAreaName(),
                        county.getAreaName());
            }
        });

        dialog.setContentView(root);
        // Set after setContentView, so the dialog spans the full width and sits at the bottom of
        // the screen.
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        dialog.getWindow().setGravity(Gravity.BOTTOM);
        dialog.show();
    }

    /**
     * One list of names; the selected entry is drawn highlighted.
     */
    private class Column extends ArrayAdapter<String> {
        /**
         * Column is both the adapter and the owner of its ListView. selected is the highlighted
         * position and goes back to 0 whenever the names are replaced.
         */
        ListView listView;
        int selected;

        Column() {
            super(activity, android.R.layout.simple_list_item_1, new ArrayList<String>());
            listView = new ListView(activity);
            listView.setAdapter(this);
        }

        void setNames(List<? extends Area> areas) {
            // Turns off per-call notifications so that clear() and each add() do not each refresh
            // the list; one notifyDataSetChanged follows.
            setNotifyOnChange(false);
            clear();
            for (Area area : areas) {
                add(area.getAreaName());
            }
            selected = 0;
            notifyDataSetChanged();
            // Scrolls back to the top so the highlighted first entry is visible.
            listView.setSelection(0);
        }

        void select(int position) {
            selected = position;
            // Refreshes the rows so that both the old and the new highlight are redrawn.
            notifyDataSetChanged();
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // simple_list_item_1 is a single TextView, so the cast holds. Both colours are set on
            // every call because convertView is a recycled row that may still carry the other
            // state.
            TextView view = (TextView) super.getView(position, convertView, parent);
            view.setGravity(Gravity.CENTER);
            view.setTextSize(15);
            view.setTextColor(position == selected ? 0xFFFFFFFF : 0xFF484848);
            view.setBackgroundColor(position == selected ? 0xFFF05A28 : 0xFFFFFFFF);
            return view;
        }
    }

    public interface OnAddressPickListener {
        void onAddressPicked(String province, String city, String county);
    }

    /**
     * What the three levels have in common (fastjson key areaName).
     */
    public static abstract class Area {
        private String areaName;

        public String getAreaName() {
            return areaName;
        }

        public void setAreaName(String areaName) {
            this.areaName = areaName;
        }
    }

    public static class Province extends Area {
        /**
         * Starts as an empty list, so getCities() returns null only if setCities was given null.
         */
        private List<City> cities = new ArrayList<City>();

        public List<City> getCities() {
            return cities;
        }

        public void setCities(List<City> cities) {
            this.cities = cities;
        }
    }

    public static class City extends Area {
        private List<County> counties = new ArrayList<County>();

        public List<County> getCounties() {
            return counties;
        }

        public void setCounties(List<County> counties) {
            this.counties = counties;
        }
    }

    public static class County extends Area {
    }
}
