/*
 * Activity base that binds a ScrollPageView to a ListViewConfig and draws each row from a map of
 * data. ready() looks up the list view, passes on the stored static query params and each non-null
 * config value, installs an adapter factory, and loads the first page if the config asks for it.
 * Each row is built by renderItemView, which picks a layout by whether an image field is set,
 * fills title and summary from the configured fields, and sends clicks to the abstract
 * onItemClick. Query params must be added before ready() runs, because ready() reads them only
 * once.
 */
package com.zenvovex.android;

import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenvovex.R;
import com.zenvovex.base.RowObject;
import com.zenvovex.http.entity.FormField;
import com.zenvovex.util.ImageUtils;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * 带有列表视图的Activity
 * 
 * @see ScrollPageView
 */
public abstract class AbsListViewActivity extends
		BaseActivity<ListViewConfig> {
	protected ScrollPageView scrollPageView;
	/**
	 * Null until the first addInitQueryParam call; keyed by name, so adding the same name twice
	 * keeps only the last value.
	 */
	private Map<String, FormField> initQueryParams;

	public int getListViewId() {
		return R.id.fsr_content_list_view;
	}

	public ScrollPageView getScrollPageView() {
		return scrollPageView;
	}

	/**
	 * Call this before ready(), for example from init(); a param added afterwards lands in the map
	 * but never reaches the ScrollPageView.
	 */
	public void addInitQueryParam(String name, Object value) {
		if (initQueryParams == null) {
			initQueryParams = new HashMap<String, FormField>();
		}
		initQueryParams.put(name, new FormField(name, value));
	}

	@Override
	public void ready(ListViewConfig config) {
		// getListViewId may be overridden to point at another id, but the view found there must be
		// a ScrollPageView or this cast throws.
		scrollPageView = (ScrollPageView) findViewById(getListViewId());
		if (initQueryParams != null) {
			Iterator<String> iterator = initQueryParams.keySet().iterator();
			while (iterator.hasNext()) {
				String name = iterator.next();
				scrollPageView.addStaticQueryParam(initQueryParams.get(name));
			}
		}
		// Only values the config actually sets are pushed, so a null value leaves the
		// ScrollPageView's own setting in place.
		if (config.getActionClass() != null) {
			scrollPageView.setActionClass(config.getActionClass());
		}
		if (config.getPageMethod() != null) {
			scrollPageView.setPageMethod(config.getPageMethod());
		}
		if (config.getPageMethodArgs() != null) {
			scrollPageView.setPageMethodArgs(config.getPageMethodArgs());
		}
		if (config.getPageSize() != null) {
			scrollPageView.setPageSize(config.getPageSize());
		}
		if (config.getNoDataTips() != null) {
			scrollPageView.setNoDataTips(config.getNoDataTips());
		}
		// The ScrollPageView calls this factory with the loaded rows, so every row it shows is
		// drawn by renderItemView.
		scrollPageView
				.setOnCreateAdapterListener(new ScrollPageView.OnCreateAdapterListener() {
					@Override
					public BaseAdapter onCreateAdapter(List<Map> items) {
						return new CommonListAdapter(items);
					}
				});
		// When this is false, nothing loads until a subclass calls loadPage on the view itself.
		if (config.isLoadDataOnReady()) {
			scrollPageView.loadPage();
		}
	}

	class CommonListAdapter extends BaseListAdapter<Map> {

		public CommonListAdapter(List<Map> items) {
			super(items);
		}

		@Override
		public View getView(int position, View contentView, ViewGroup parent) {
			// With an empty item list no row is rendered and the passed view is returned as is,
			// which may be null.
			return this.items.size() > 0 ? renderItemView(items, position,
					contentView, parent) : contentView;
		}
	}

	/**
	 * 呈现列表项视图
	 * 
	 * @param items
	 *            列表项数据集合
	 * @param position
	 *            列表项索引，从0开始
	 * @param convertView
	 *            重用列表项视图，如果重用列表项视图存在，则必须要重用，无需重新填充
	 * @param parent
	 *            父容器
	 * @return 列表项视图
	 */
	public View renderItemView(List<Map> items, int position,
			View convertView, ViewGroup parent) {
		// The row map is wrapped so fields can be read by name as strings and tested for
		// emptiness.
		final RowObject row = new RowObject(items.get(position));
		if (convertView == null) {
			View hd;
			LayoutInflater inflater = context.getLayoutInflater();
			// The layout depends on whether an image field is configured. A new view keeps the
			// layout's default image in its image view's tag.
			if (config.getImageField() == null) {
				hd = inflater.inflate(R.layout.fsr_content_list_item_no_image,
						null);
			} else {
				hd = inflater.inflate(R.layout.fsr_content_list_item, null);
				ImageView imageView = (ImageView) hd
						.findViewById(R.id.fsr_content_item_image);
				imageView.setTag(imageView.getDrawable());
			}
			convertView = hd;
		}
		// Every bind shows the default image again and requests this row's image, if its field
		// is not empty; a null request keeps a late image of the previous row off the view.
		if (config.getImageField() != null) {
			ImageView imageView = (ImageView) convertView
					.findViewById(R.id.fsr_content_item_image);
			imageView.setImageDrawable((Drawable) imageView.getTag());
			ImageUtils.asyncLoadImage(context, imageView, row.isNotEmptyField(config
					.getImageField()) ? row.getString(config.getImageField()) : null);
		}
		TextView titleTextView = (TextView) convertView
				.findViewById(R.id.fsr_content_item_title);
		TextView summaryTextView = (TextView) convertView
				.findViewById(R.id.fsr_content_item_summary);
		// Title and summary are set on every bind, so a reused view never keeps text from the row
		// it showed before.
		titleTextView.setText(row.getString(config.getTitleField()));
		summaryTextView.setText(row.getString(config.getSummaryField()));
		// A new listener is set on each bind, so a click reports the row shown now and not the row
		// the view was first built for.
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onItemClick(row);
			}
		});
		return convertView;
	}

	/**
	 * 列表项单击事件
	 * 
	 * @param row
	 *            列表项行数据
	 */
	public abstract void onItemClick(RowObject row);
}
