package com.garnolia.fragment;

import android.content.res.TypedArray;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;

import com.velvevex.joke.R;
import com.velvevex.joke.bean.LMenuItem;
import com.garnolia.wstt.adapter.MenuListAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 左侧菜单：搜索框与分类列表
 */
public class LeftMenuFragment extends Fragment {
	private LeftMenuPanelListener leftMenuListener;
	private MenuListAdapter adapter;

	public interface LeftMenuPanelListener {
		void search(String keyWord);

		void onItemClick(int position);
	}

	public void setLeftMenuListener(LeftMenuPanelListener listener) {
		leftMenuListener = listener;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.qx_fragment_left_menu, container, false);
		final EditText searchEt = (EditText) view.findViewById(R.id.menu_search_et);
		view.findViewById(R.id.menu_search_bt).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				leftMenuListener.search(searchEt.getText().toString().trim());
			}
		});

		String[] texts = getResources().getStringArray(R.array.menu_items);
		TypedArray icons = getResources().obtainTypedArray(R.array.menu_icons);
		List<LMenuItem> menus = new ArrayList<LMenuItem>();
		for (int i = 0; i < texts.length; i++) {
			LMenuItem item = new LMenuItem();
			item.mText = texts[i];
			item.mIcon = icons.getResourceId(i, 0);
			item.mBGColor = R.color.bg_menu;
			menus.add(item);
		}
		icons.recycle();
		adapter = new MenuListAdapter(getActivity(), menus);
		ListView list = (ListView) view.findViewById(R.id.menu_list);
		list.setAdapter(adapter);
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
				adapter.setSelectItem(position);
				leftMenuListener.onItemClick(position);
			}
		});
		return view;
	}
}
