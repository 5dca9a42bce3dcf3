/*
 * Base class of the paged list screens. onCreateView inflates the subclass's layout, finds its
 * viewPager and starts GetPages. GetPages calls load() in the background and, back on the main
 * thread, either sets the returned adapter or toasts the exception's message. Subclasses supply
 * only the layout, which must contain a view with id viewPager, and the loading step.
 */
package tv.huan.bhb.fragment;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import tv.huan.bhb.R;
import tv.huan.bhb.json.DataManager;
import tv.huan.bhb.json.impl.DataManagerImpl;

/**
 * Loads a list in the background and shows it page by page in the layout's viewPager; a failed
 * load toasts the message.
 */
public abstract class ViewPagerFragment extends Fragment {
	/**
	 * Subclasses use this inside load() to fetch their data.
	 */
	protected DataManager dataManager = DataManagerImpl.getInstance();
	private ViewPager viewPager;

	protected abstract int getLayout();

	/**
	 * Runs in the background: fetches the list and builds the adapter of its pages.
	 */
	protected abstract PagerAdapter load(Context context) throws Exception;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(getLayout(), container, false);
		viewPager = (ViewPager) view.findViewById(R.id.viewPager);
		// Started on every view creation, so a recreated view loads the list again.
		new GetPages(getActivity()).execute();
		return view;
	}

	class GetPages extends AsyncTask<String, Void, Boolean> {
		Context context;
		PagerAdapter adapter;
		String message;

		GetPages(Context context) {
			this.context = context;
		}

		@Override
		protected Boolean doInBackground(String... params) {
			try {
				adapter = load(context);
				return true;
			} catch (Exception e) {
				// Any exception ends the load, and its message becomes the toast text.
				message = e.getMessage();
				return false;
			}
		}

		@Override
		protected void onPostExecute(Boolean result) {
			if (result) {
				viewPager.setAdapter(adapter);
			} else {
				Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
			}
			super.onPostExecute(result);
		}
	}
}
