/*
 * Adapts a List to a BaseAdapter and can page it on the client. With autoPaging on, getCount,
 * getItem and remove(int) see only the window of up to pageSize items that starts at (currentPage
 * - 1) * pageSize. setCurrentPage keeps the page in range and reports the edges to a PageListener.
 * The data methods change the list in place and do not notify observers, and subclasses supply
 * getView.
 */
package tv.huan.bhb.adapter;

import android.content.Context;
import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**common adapter
 */
public abstract class CommonAdapter<V> extends BaseAdapter {
	private static final String TAG = CommonAdapter.class.getSimpleName();
	/** data */
	protected List<V> list = new ArrayList<V>();
	private int currentPage = 1;
	private int pageSize = 5;
	/**
	 * Start index of the current page. getCount, setCurrentPage and setPageSize recompute it.
	 */
	protected int cursor = 0;
	private boolean autoPaging = false;
	protected Context context;
	private PageListener pageListener;
	private Object tag;

	public CommonAdapter(Context context) {
		this.context = context;
	}

	/**
	 * The copy's getView delegates to this adapter. setData stores the same list reference, so
	 * changes made through either adapter show in both.
	 */
	public CommonAdapter<V> copyAdapter() {
		CommonAdapter<V> adapter = new CommonAdapter<V>(context) {

			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				return CommonAdapter.this.getView(position, convertView, parent);
			}

		};
		adapter.setData(list);
		adapter.setCurrentPage(currentPage);
		adapter.setPageSize(pageSize);
		adapter.setAutoPaging(autoPaging);
		adapter.setPageListener(pageListener);
		adapter.setTag(tag);
		return adapter;
	}

	@Override
	public int getCount() {
		int count = 0;
		if (list != null && list.size() > 0) {
			if (autoPaging) {

				// For example, page 3 with pageSize 5 gives cursor 10. A list of 12 then yields a
				// count of 2, and a list of 20 yields 5.
				cursor = (currentPage - 1) * pageSize;
				if (list.size() > cursor) {

					int c = list.size() - cursor;
					if (c < pageSize) {
						count = c;
					} else {
						count = pageSize;
					}
				} else if (currentPage == 1) {
					count = 0;
				} else {
					// The page lies past the data, for example after removals. setCurrentPage
					// steps back one page, and the recursion repeats until the page has items.
					// With 12 items, pageSize 5 and page 4, the page becomes 3, the cursor 10 and
					// the count 2.
					setCurrentPage(currentPage);
					count = getCount();
				}
			} else {
				count = list.size();
			}
		}
		return count;
	}

	@Override
	public V getItem(int position) {
		// Returns null for a position outside the list instead of throwing.
		V v = null;
		if (autoPaging) {
			int cursor = (currentPage - 1) * pageSize;
			if (cursor + position < list.size()) {
				v = list.get(cursor + position);
			}
		} else {
			if (position < list.size()) {
				v = list.get(position);
			}
		}
		return v;
	}

	public void setData(List<V> list) {
		this.list = list;
	}

	public void newData(List<V> list) {
		this.list = list;
	}

	public List<V> getData() {
		return list;
	}

	/**
	 * With paging, position is relative to the page and is made absolute only if it still falls
	 * inside the list. Otherwise the raw position goes to List.remove.
	 */
	public V remove(int position) {
		V v = null;
		if (list != null && list.size() > 0) {
			if (autoPaging) {

				int cursor = (currentPage - 1) * pageSize;
				if (list.size() > cursor + position) {
					position = cursor + position;
				}
			}
			v = list.remove(position);
		}

		return v;
	}

	public void remove(V object) {
		if (list != null && list.size() > 0) {
			list.remove(object);
		}
	}

	public void removeAll() {
		if (list != null) {
			list.clear();
		}
	}

	public void removeAll(Collection<?> c) {
		if (list != null) {
			list.removeAll(c);
		}
	}

	public void append(List<V> list) {
		if (list != null && this.list != null) {
			this.list.addAll(list);
		}
	}

	public void append(V object) {
		if (object != null && list != null) {
			list.add(object);
		}
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	public int getCurrentPage() {
		return currentPage;
	}

	/**
	 * With paging, a page past the end moves back by just one step and fires isLastPage: with 12
	 * items at 5 per page, a request for 5 becomes 4, which getCount then brings back further. A
	 * page below 1 becomes 1 and fires isFirstPage, and an empty list forces 1. Without paging any
	 * value is stored.
	 */
	public void setCurrentPage(int currentPage) {
		if (autoPaging) {
			if (list != null && list.size() > 0) {
				int pageCount = getPageCount();
				if (currentPage > pageCount) {
					currentPage--;
					if (pageListener != null) {
						pageListener.isLastPage();
					}
				}
				if (currentPage < 1) {
					currentPage = 1;
					if (pageListener != null) {
						pageListener.isFirstPage();
					}
				}

			} else {
				currentPage = 1;
			}
		}
		this.currentPage = currentPage;
		cursor = (currentPage - 1) * pageSize;

	}

	public int getPageSize() {
		return pageSize;
	}

	public void setPageSize(int pageSize) {
		this.pageSize = pageSize;
		cursor = (currentPage - 1) * pageSize;
	}

	/**
	 * Rounds up: 12 items at 5 per page give 3 pages, 10 give 2, and an empty or null list gives
	 * 0.
	 */
	public int getPageCount() {
		if (list != null && list.size() > 0) {
			if (list.size() % pageSize == 0) {
				return list.size() / pageSize;
			}
			return list.size() / pageSize + 1;
		}
		return 0;
	}

	public boolean isAutoPaging() {
		return autoPaging;
	}

	public void setAutoPaging(boolean autoPaging) {
		this.autoPaging = autoPaging;
	}

	public PageListener getPageListener() {
		return pageListener;
	}

	public void setPageListener(PageListener pageListener) {
		this.pageListener = pageListener;
	}

	public Object getTag() {
		return tag;
	}

	public void setTag(Object tag) {
		this.tag = tag;
	}

	public interface PageListener {
		void isFirstPage();

		void isLastPage();
	}

	@Override
	public void unregisterDataSetObserver(DataSetObserver observer) {
		if (observer != null) {
			super.unregisterDataSetObserver(observer);
		}
	}

	@Override
	public abstract View getView(int position, View convertView, ViewGroup parent);

	/**
	 * The loop runs over the whole list, but with paging getItem is relative to the page. The
	 * result is therefore an index within the page, or -1 when the item is null or not found.
	 */
	public int getPosition(Object item) {
		if (item != null) {
			for (int i = 0; i < list.size(); i++) {
				if (item.equals(getItem(i))) {
					return i;
				}
			}
			return -1;
		}
		return -1;
	}
}
