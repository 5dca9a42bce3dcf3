/*
 * Shows the signed-in user's shopping list as paged grids on a TV-style screen, moved through with
 * the D-pad. Two GridViews sit in a ViewFlipper. Odd pages are drawn into goods_1 and even pages
 * into goods_2, and every page change rebuilds that grid's adapter and flips to the other child.
 * Each page covers eight list positions, and the position equal to list.size() is an extra "+"
 * cell that broadcasts an intent instead of opening a product. Two AsyncTasks load the list and a
 * hint line. The shared fields list, Currentpage, Totalpage, temp_intro and temp_entergoods tie
 * the key handlers, listeners and tasks together. onKeyDown and onButtonKey are not Fragment
 * callbacks, so they only run when the host calls them.
 */
package tv.huan.bhb.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.umeng.analytics.MobclickAgent;

import java.util.List;

import tv.huan.bhb.App;
import tv.huan.bhb.R;
import tv.huan.bhb.activity.GoodsInfoActivity;
import tv.huan.bhb.activity.ReloginShoppingActivity;
import tv.huan.bhb.adapter.ShoppingListAdapter;
import tv.huan.bhb.entity.News;
import tv.huan.bhb.entity.ShoppingListItem;
import tv.huan.bhb.json.DataManager;
import tv.huan.bhb.json.impl.DataManagerImpl;

public class ShoppingListFragment extends Fragment
{

    private View view;
    private TextView page_index, shopping_list_hint;
    private Context mContext;
    /**
     * Written by GetShoppingListByUid on a worker thread and read on the main thread after
     * onPostExecute. It stays null until then, or for good when the user id is empty.
     */
    private List<ShoppingListItem> list;
    private DataManager dataManager = DataManagerImpl.getInstance();

    /**
     * 1-based page being shown. It stays 0 until the list task finishes or initNullList runs, and
     * ChangePage treats 0 as "not loaded" and moves no page.
     */
    private int Currentpage = 0;
    /**
     * Page count including the trailing "+" cell, set in onPostExecute or forced to 1 by
     * initNullList.
     */
    private int Totalpage = 0;
    private ImageView icon_arrow_left, icon_arrow_right;
    /**
     * The two ViewFlipper children. Which one holds the current page follows from Currentpage % 2,
     * so the parity checks and the flips must stay in step.
     */
    private GridView goods_1, goods_2;
    /**
     * Direction codes for ChangePage: 0 goes back, 1 goes forward. RIGHTCHANGE is also passed to
     * refreshView to mean goods_1.
     */
    private final int LEFTCHANGE = 0;
    private final int RIGHTCHANGE = 1;
    private final int ODDNUM = 1;
    /**
     * Compared with Currentpage % 2: an even page goes to goods_2, and any other page falls to the
     * goods_1 branch.
     */
    private final int EVENNUM = 0;
    /**
     * Holds the two grids. Each showNext or showPrevious swaps which grid is on screen.
     */
    private ViewFlipper viewFlipper = null;
    /**
     * The four slide animations are loaded lazily on the first page change in each direction, then
     * reused.
     */
    private Animation animationLeftIn = null;
    private Animation animationLeftOut = null;
    private Animation animationRightIn = null;
    private Animation animationRightOut = null;
    /**
     * Grid position that had focus when the last key arrived, read by onKeyDown to find the left
     * edge (0, 4) and the right edge (3, 7).
     */
    private int SelectNumber = -1;
    private ShoppingListAdapter adapter1, adapter2;
    private TextView temp_intro;// 临时简介焦点控件
    private RelativeLayout temp_entergoods;// 临时进入商品焦点控件
    /**
     * Filled by GetShoppingListHint in the background. Its content is appended to the hint text
     * when present.
     */
    private News news = null;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        view = inflater.inflate(R.layout.shopping_list_attach, container, false);
        mContext = getActivity();
        findviewID();
        return view;
    }

    /**
     * initData must run last here, because both tasks it starts write into the views found above
     * when they finish.
     */
    private void findviewID()
    {
        goods_1 = (GridView) view.findViewById(R.id.goods_1);
        goods_2 = (GridView) view.findViewById(R.id.goods_2);
        viewFlipper = (ViewFlipper) view.findViewById(R.id.viewfilpper);
        icon_arrow_left = (ImageView) view.findViewById(R.id.icon_arrow_left);
        icon_arrow_right = (ImageView) view.findViewById(R.id.icon_arrow_right);
        page_index = (TextView) view.findViewById(R.id.page_index);
        shopping_list_hint = (TextView) view.findViewById(R.id.shopping_list_hint);
        initData();
    }

    private void initData()
    {
        // The hint task is started whether or not a user is signed in, so the hint line always
        // gets at least its base string.
        GetShoppingListHint getShoppingListHint = new GetShoppingListHint();
        getShoppingListHint.execute();

        // A null, "0" or empty uid counts as signed out. The page is then built at once as an
        // empty list holding only the "+" cell, and no list request is made.
        if (App.getInstance().getUid() == null || App.getInstance().getUid().equals("0") || App.getInstance().getUid().equals(""))
        {
            initNullList();
        }
        else
        {
            GetShoppingListByUid getShoppingListByUid = new GetShoppingListByUid();
            getShoppingListByUid.execute();
        }
    }

    /**
     * Moves one page back (LEFTCHANGE) or forward (RIGHTCHANGE). It updates Currentpage, rebuilds
     * the grid that will come on screen, sets focus, refreshes arrows and label, then flips with
     * the matching slide animation.
     */
    private void ChangePage(final int direction)
    {

        // Needs at least eight goods. With fewer there is only one page (7 goods plus "+" fill 8
        // cells), so the call does nothing, not even an animation.
        if (list != null && list.size() >= 8)
        {

            switch (direction)
            {
            case LEFTCHANGE:
                if (Currentpage > 0)
                {
                    // Already on the first page: break leaves the switch, so no flip takes place.
                    if (Currentpage == 1)
                    {
                        break;
                    }
                    Currentpage--;
                    // Example going back from page 3 to page 2: 2 % 2 == 0, so goods_2 is rebuilt
                    // and focused.
                    if (Currentpage % 2 == EVENNUM)
                    {
                        refreshView(0);
                        goods_2.requestFocus();
                        // Position 3 is the cell onKeyDown treats as the right edge of the top
                        // row, so focus lands where the user would arrive coming from the right.
                        goods_2.setSelection(3);
                    }
                    else
                    {

                        refreshView(1);
                        goods_1.requestFocus();
                        goods_1.setSelection(3);

                    }
                    refreshPagesAndArrows();
                }
                if (animationRightIn == null)
                {
                    animationRightIn = AnimationUtils.loadAnimation(mContext, R.anim.push_right_in);
                }
                if (animationRightOut == null)
                {
                    animationRightOut = AnimationUtils.loadAnimation(mContext, R.anim.push_right_out);
                }
                viewFlipper.setInAnimation(animationRightIn);
                viewFlipper.setOutAnimation(animationRightOut);
                // Showing the previous child brings the grid just rebuilt on screen, because with
                // two children each flip swaps them.
                viewFlipper.showPrevious();
                break;
            case RIGHTCHANGE:
                if (Currentpage > 0)
                {
                    // Already on the last page: leave without moving or animating.
                    if (Currentpage == Totalpage)
                    {
                        break;
                    }
                    Currentpage++;
                    if (Currentpage % 2 == EVENNUM)
                    {
                        refreshView(0);
                        goods_2.requestFocus();
                        goods_2.setSelection(0);

                        // Forward moves land on position 0. The intro is shown 50 ms later through
                        // the handler, which lets the grid lay out its new children before
                        // getChildAt(0) is read.
                        new Thread(run_goods_2).start();

                    }
                    else
                    {
                        refreshView(1);
                        goods_1.requestFocus();
                        goods_1.setSelection(0);
                        new Thread(run_goods_1).start();

                    }

                    refreshPagesAndArrows();
                }

                if (animationLeftIn == null)
                {
                    animationLeftIn = AnimationUtils.loadAnimation(mContext, R.anim.push_left_in);
                }
                if (animationLeftOut == null)
                {
                    animationLeftOut = AnimationUtils.loadAnimation(mContext.getApplicationContext(), R.anim.push_left_out);
                }
                viewFlipper.setInAnimation(animationLeftIn);
                viewFlipper.setOutAnimation(animationLeftOut);
                viewFlipper.showNext();
                break;
            }
        }
    }

    /**
     * Waits 50 ms on a background thread, then posts message 0 so the main-thread handler marks
     * cell 0 of goods_2. run_goods_1 does the same with message 1 for goods_1.
     */
    Runnable run_goods_2 = new Runnable()
    {

        @Override
        public void run()
        {
            try
            {
                Thread.sleep(50);
                handler.sendEmptyMessage(0);
            }
            catch (InterruptedException e)
            {
                e.printStackTrace();
            }
        }
    };

    Runnable run_goods_1 = new Runnable()
    {

        @Override
        public void run()
        {
            try
            {
                Thread.sleep(50);
                handler.sendEmptyMessage(1);
            }
            catch (InterruptedException e)
            {
                e.printStackTrace();
            }
        }
    };

    /**
     * Created on the main thread with the fragment, so handleMessage runs there and may touch
     * views. Message 0 targets goods_2 and message 1 targets goods_1.
     */
    private Handler handler = new Handler()
    {
        @Override
        public void handleMessage(Message msg)
        {
            switch (msg.what)
            {
            case 0:
                try
                {
                    if (list != null)
                    {
                        // True only when the page's first cell is the "+" cell. Example: 8 goods,
                        // page 2 gives (2 - 1) * 8 + 0 = 8 == size, so the "+" is highlighted
                        // instead of an intro.
                        if ((Currentpage - 1) * 8 + 0 == list.size())
                        {

                            focus_add(1);
                        }
                        else
                        {
                            // getChildAt(0) can be null if the grid has not laid out yet. The
                            // resulting exception is swallowed below and nothing is marked.
                            TextView goods_intro = (TextView) goods_2.getChildAt(0).findViewById(R.id.goods_intro);
                            goods_intro.setVisibility(View.VISIBLE);
                            temp_intro = goods_intro;
                        }
                    }
                }
                catch (Exception e)
                {

                }

                break;
            case 1:
                try
                {
                    if (list != null)
                    {
                        if ((Currentpage - 1) * 8 + 0 == list.size())
                        {
                            focus_add(0);
                        }
                        else
                        {
                            TextView goods_intro = (TextView) goods_1.getChildAt(0).findViewById(R.id.goods_intro);
                            goods_intro.setVisibility(View.VISIBLE);
                            temp_intro = goods_intro;
                        }
                    }
                }
                catch (Exception e)
                {

                }
                break;

            }
        }
    };

    /**
     * Builds a fresh adapter for the grid picked by numType (0 = goods_2, 1 = goods_1) from the
     * whole list and the current page numbers, then reattaches its listeners. The listeners read
     * Currentpage when they fire, not when they are attached.
     */
    public void refreshView(int numType)
    {
        switch (numType)
        {
        case 0:

            adapter2 = new ShoppingListAdapter(mContext, R.layout.shopping_list_item, list, Currentpage, Totalpage);
            goods_2.setAdapter(adapter2);

            goods_2.setOnItemClickListener(new AdapterView.OnItemClickListener()
            {

                @Override
                public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3)
                {
                    // A grid position maps to list index (Currentpage - 1) * 8 + arg2. Example:
                    // page 2, position 2, 10 goods gives 10 == size, so this is the "+" cell. An
                    // empty or null list leaves models at 0, so position 0 on page 1 is the "+"
                    // cell.
                    int models = 0;
                    if (list != null && list.size() != 0)
                    {
                        models = list.size();
                    }
                    // 商品最后的+
                    if (((Currentpage - 1) * 8 + arg2) != models)
                    {

                        Intent intent = new Intent(mContext, GoodsInfoActivity.class);
                        // The product id is passed as a String extra named "gid".
                        intent.putExtra("gid", String.valueOf(list.get(((Currentpage - 1) * 8 + arg2)).getGoods_id()));
                        mContext.startActivity(intent);
                    }
                    else
                    {
                        // The "+" cell sends the broadcast with no "value" extra.
                        entergoods("");
                    }

                }
            });

            goods_2.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener()
            {

                @Override
                public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2, long arg3)
                {
                    if (list != null)
                    {
                        if ((Currentpage - 1) * 8 + arg2 != list.size())
                        {

                            // temp_entergoods and temp_intro hold the one highlighted "+" cell and
                            // the one visible intro. Each new selection resets the previous ones
                            // first, so at most one cell is marked.
                            if (temp_entergoods != null)
                            {
                                temp_entergoods.setBackgroundResource(R.drawable.shopping_list_add_default);
                            }
                            if (temp_intro != null)
                            {
                                temp_intro.setVisibility(View.INVISIBLE);
                            }
                            try
                            {
                                TextView goods_intro = (TextView) arg1.findViewById(R.id.goods_intro);
                                goods_intro.setVisibility(View.VISIBLE);
                                temp_intro = goods_intro;
                            }
                            catch (Exception e)
                            {
                            }
                        }
                        else
                        {
                            try
                            {
                                if (temp_intro != null)
                                {
                                    temp_intro.setVisibility(View.INVISIBLE);
                                }
                                RelativeLayout enter_goods_add = (RelativeLayout) arg1.findViewById(R.id.enter_goods_add);
                                enter_goods_add.setBackgroundResource(R.drawable.shopping_list_add_focus);
                                temp_entergoods = enter_goods_add;
                            }
                            catch (Exception e)
                            {

                            }
                        }

                    }
                }

                @Override
                public void onNothingSelected(AdapterView<?> arg0)
                {
                    if (temp_intro != null)
                    {
                        temp_intro.setVisibility(View.INVISIBLE);
                    }
                }
            });

            // When the grid loses focus, the intro and the "+" highlight are cleared, so nothing
            // stays marked once focus is elsewhere.
            goods_2.setOnFocusChangeListener(new View.OnFocusChangeListener()
            {

                @Override
                public void onFocusChange(View v, boolean hasFocus)
                {

                    if (!hasFocus)
                    {
                        if (temp_intro != null)
                        {
                            temp_intro.setVisibility(View.INVISIBLE);
                        }
                        if (temp_entergoods != null)
                        {
                            temp_entergoods.setBackgroundResource(R.drawable.shopping_list_add_default);
                        }
                    }
                }
            });
            break;
        case 1:
            // Same wiring as goods_2, but its selection and nothing-selected handlers also require
            // a non-empty list before doing anything.
            adapter1 = new ShoppingListAdapter(mContext, R.layout.shopping_list_item, list, Currentpage, Totalpage);
            goods_1.setAdapter(adapter1);

            goods_1.setOnFocusChangeListener(new View.OnFocusChangeListener()
            {

                @Override
                public void onFocusChange(View v, boolean hasFocus)
                {
                    if (!hasFocus)
                    {
                        if (temp_intro != null)
                        {
                            temp_intro.setVisibility(View.INVISIBLE);
                        }
                        if (temp_entergoods != null)
                        {
                            temp_entergoods.setBackgroundResource(R.drawable.shopping_list_add_default);
                        }
                    }
                }
            });

            goods_1.setOnItemClickListener(new AdapterView.OnItemClickListener()
            {

                @Override
                public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3)
                {
                    int models = 0;
                    if (list != null && list.size() != 0)
                    {
                        models = list.size();
                    }
                    if (((Currentpage - 1) * 8 + arg2) != models)
                    {
                        Intent intent = new Intent(mContext, GoodsInfoActivity.class);
                        intent.putExtra("gid", String.valueOf(list.get(((Currentpage - 1) * 8 + arg2)).getGoods_id()));
                        mContext.startActivity(intent);

                    }
                    else
                    {
                        entergoods("");
                    }
                }
            });

            goods_1.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener()
            {

                @Override
                public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2, long arg3)
                {
                    // With an empty list, selecting a cell here changes nothing. That case is
                    // highlighted through focus_add instead.
                    if (list != null && list.size() != 0)
                    {
                        if ((Currentpage - 1) * 8 + arg2 != list.size())
                        {

                            if (temp_intro != null)
                            {
                                temp_intro.setVisibility(View.INVISIBLE);
                            }
                            if (temp_entergoods != null)
                            {
                                temp_entergoods.setBackgroundResource(R.drawable.shopping_list_add_default);
                            }
                            try
                            {
                                TextView goods_intro = (TextView) arg1.findViewById(R.id.goods_intro);
                                goods_intro.setVisibility(View.VISIBLE);
                                temp_intro = goods_intro;
                            }
                            catch (Exception e)
                            {
                            }
                        }
                        else
                        {
                            try
                            {
                                if (temp_intro != null)
                                {
                                    temp_intro.setVisibility(View.INVISIBLE);
                                }
                                RelativeLayout enter_goods_add = (RelativeLayout) arg1.findViewById(R.id.enter_goods_add);
                                enter_goods_add.setBackgroundResource(R.drawable.shopping_list_add_focus);
                                temp_entergoods = enter_goods_add;
                            }
                            catch (Exception e)
                            {

                            }
                        }
                    }
                }

                @Override
                public void onNothingSelected(AdapterView<?> arg0)
                {
                    try
                    {
                        if (list != null && list.size() != 0)
                        {
                            if (temp_intro != null)
                            {
                                temp_intro.setVisibility(View.INVISIBLE);
                            }
                        }
                    }
                    catch (Exception e)
                    {

                    }

                }
            });
            break;

        }
    }

    /**
     * Handles D-pad left and right while a grid has focus. A key on the outer column of either row
     * changes page and returns true. Any other key, or no grid focused, returns false so the
     * caller can go on handling it.
     */
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        boolean bool = false;
        if (goods_1.hasFocus())
        {
            SelectNumber = goods_1.getSelectedItemPosition();
        }
        else if (goods_2.hasFocus())
        {

            SelectNumber = goods_2.getSelectedItemPosition();
        }
        else
        {
            return bool;
        }

        switch (keyCode)
        {
        case KeyEvent.KEYCODE_DPAD_LEFT:
            // Positions 0 and 4 are taken as the left column of the two rows. true is returned
            // even when ChangePage cannot move, for example on page 1, so the key is still
            // consumed.
            if (SelectNumber == 0 || SelectNumber == 4)
            {
                ChangePage(LEFTCHANGE);
                bool = true;
                break;
            }
            else
            {
                bool = false;
                break;
            }

        case KeyEvent.KEYCODE_DPAD_RIGHT:
            // Positions 3 and 7 are taken as the right column.
            if (SelectNumber == 3 || SelectNumber == 7)
            {
                ChangePage(RIGHTCHANGE);
                bool = true;
                break;
            }
            else
            {
                bool = false;
                break;
            }
        }

        return bool;

    }

    /**
     * The left arrow is hidden on page 1 and the right arrow on the last page. Both are hidden
     * when there is one page or fewer.
     */
    private void refreshPagesAndArrows()
    {
        if (Totalpage > 1)
        {
            if (Currentpage == 1)
            {
                icon_arrow_left.setVisibility(View.INVISIBLE);
                icon_arrow_right.setVisibility(View.VISIBLE);
            }
            else if (Currentpage == Totalpage)
            {
                icon_arrow_left.setVisibility(View.VISIBLE);
                icon_arrow_right.setVisibility(View.INVISIBLE);
            }
            else
            {
                icon_arrow_left.setVisibility(View.VISIBLE);
                icon_arrow_right.setVisibility(View.VISIBLE);
            }
        }
        else
        {
            icon_arrow_left.setVisibility(View.INVISIBLE);
            icon_arrow_right.setVisibility(View.INVISIBLE);
        }

        // Label is "current/total", e.g. "2/5".
        SpannableString ss1 = new SpannableString(Currentpage + "/" + Totalpage);
        // Only the first character is colored opaque red, so "2/5" shows a red "2" and "12/15"
        // shows a red "1".
        ss1.setSpan(new ForegroundColorSpan(0xffff0000), 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        page_index.setText(ss1);
    }

    /**
     * On a D-pad-down press it moves focus into the grid holding the current page at position 0.
     * It then shows that cell's intro, or highlights "+" when the page begins with it. It returns
     * true for any down-press of DPAD_DOWN and false otherwise, including the key-up.
     */
    public boolean onButtonKey(View v, int keyCode, KeyEvent event)
    {
        boolean isdown = false;
        if (event.getAction() == KeyEvent.ACTION_DOWN)
        {
            if (keyCode == KeyEvent.KEYCODE_DPAD_DOWN)
            {
                if (list != null && list.size() > 0)
                {
                    if (Currentpage % 2 == EVENNUM)
                    {
                        goods_2.requestFocus();
                        goods_2.setSelection(0);

                        if ((Currentpage - 1) * 8 + 0 == list.size())
                        {
                            focus_add(1);
                        }
                        else
                        {
                            // Reads child 0 right away, without the delay used by ChangePage. An
                            // exception here is not caught inside this method.
                            TextView goods_intro = (TextView) goods_2.getChildAt(0).findViewById(R.id.goods_intro);
                            goods_intro.setVisibility(View.VISIBLE);
                            temp_intro = goods_intro;
                        }
                    }
                    else
                    {
                        goods_1.requestFocus();
                        goods_1.setSelection(0);

                        if ((Currentpage - 1) * 8 + 0 == list.size())
                        {
                            focus_add(0);
                        }
                        else
                        {
                            TextView goods_intro = (TextView) goods_1.getChildAt(0).findViewById(R.id.goods_intro);
                            goods_intro.setVisibility(View.VISIBLE);
                            temp_intro = goods_intro;
                        }
                    }
                }
                else
                {
                    // With no goods, only the "+" cell exists on goods_1, so it is highlighted
                    // before focus moves there.
                    focus_add(0);
                    goods_1.requestFocus();
                    goods_1.setSelection(0);
                }
                isdown = true;

            }
        }
        return isdown;
    }

    /**
     * Shows a single page holding only the "+" cell, drawn into goods_1 because page 1 is odd. It
     * does nothing if the list already has items.
     */
    private void initNullList()
    {
        if (list == null || list.size() == 0)
        {
            Currentpage = 1;
            Totalpage = 1;
            refreshView(1);
            refreshPagesAndArrows();
            // When the relogin flag is set, focus goes to the "+" cell and the broadcast carries
            // "focusbutton".
            if (ReloginShoppingActivity.isrequestItem)
            {
                goods_1.requestFocus();
                goods_1.setSelection(0);
                entergoods("focusbutton");
            }
        }
    }

    /**
     * Hides the current intro and highlights the "+" cell in child 0 of goods_1 (0) or goods_2
     * (1), remembering it so the next selection or focus loss can reset it. If child 0 is missing
     * or holds no such view, the exception is swallowed.
     */
    private void focus_add(int index)
    {
        switch (index)
        {
        // 第一个列表
        case 0:
            try
            {
                if (temp_intro != null)
                {
                    temp_intro.setVisibility(View.INVISIBLE);
                }
                RelativeLayout enter_goods_add_1 = (RelativeLayout) goods_1.getChildAt(0).findViewById(R.id.enter_goods_add);
                enter_goods_add_1.setBackgroundResource(R.drawable.shopping_list_add_focus);
                temp_entergoods = enter_goods_add_1;
            }
            catch (Exception e)
            {

            }
            break;
        // 第二个列表
        case 1:
            try
            {
                if (temp_intro != null)
                {
                    temp_intro.setVisibility(View.INVISIBLE);
                }
                RelativeLayout enter_goods_add_2 = (RelativeLayout) goods_2.getChildAt(0).findViewById(R.id.enter_goods_add);
                enter_goods_add_2.setBackgroundResource(R.drawable.shopping_list_add_focus);
                temp_entergoods = enter_goods_add_2;
            }
            catch (Exception e)
            {

            }
            break;
        }
    }

    /**
     * Sends the "huan.start.goods" broadcast. A null or empty str adds no "value" extra.
     */
    private void entergoods(String str)
    {
        Intent intent = new Intent();
        intent.setAction("huan.start.goods");
        if (str != null && !str.equals(""))
        {
            intent.putExtra("value", str);
        }
        mContext.sendBroadcast(intent);
    }

    @Override
    public void onResume()
    {
        super.onResume();
        // The start and end calls use the same page name, so each resume and pause pair counts as
        // one visit of "MainScreen".
        MobclickAgent.onPageStart("MainScreen");
    }

    @Override
    public void onPause()
    {
        super.onPause();
        MobclickAgent.onPageEnd("MainScreen");

    }

    /**
     * Fetches the list for the current uid in the background. Any exception makes the result false
     * and keeps its message, and onPostExecute then falls back to the empty layout.
     */
    class GetShoppingListByUid extends AsyncTask<String, Void, Boolean>
    {
        String message;

        @Override
        protected Boolean doInBackground(String... params)
        {
            try
            {
                // The list field is assigned directly from the worker thread, so main-thread
                // readers must not rely on it before onPostExecute.
                list = dataManager.getShoppingListByUid(App.getInstance().getUid());
            }
            catch (Exception e)
            {
                message = e.getMessage();
                return false;
            }
            return true;
        }

        @Override
        protected void onPostExecute(Boolean result)
        {
            try
            {
                if (result)
                {
                    if (list != null && list.size() > 0)
                    {
                        // One is added for the "+" cell before dividing into pages of eight.
                        // Examples: 7 goods gives size 8, so 1 page. 8 goods gives size 9, and 9 %
                        // 8 != 0 gives 9 / 8 + 1 = 2 pages. 15 goods gives size 16, so 16 / 8 = 2
                        // pages.
                        int size = list.size() + 1;
                        if (size <= 8)
                        {
                            Totalpage = 1;
                        }
                        else if (size % 8 != 0)
                        {
                            Totalpage = (size / 8) + 1;
                        }
                        else
                        {
                            Totalpage = size / 8;
                        }
                        Currentpage = 1;
                        // RIGHTCHANGE equals 1 here, which refreshView reads as goods_1, the grid
                        // for page 1.
                        refreshView(RIGHTCHANGE);
                        refreshPagesAndArrows();
                    }
                    else
                    {
                        initNullList();
                    }
                }
                else
                {
                    initNullList();
                }
                // Runs after every load outcome. Any exception in this block, such as views gone
                // after the fragment was detached, is swallowed.
                if (ReloginShoppingActivity.isrequestItem)
                {
                    goods_1.requestFocus();
                    goods_1.setSelection(0);
                    entergoods("focusbutton");
                }

            }
            catch (Exception e)
            {
            }
            super.onPostExecute(result);
        }
    }

    /**
     * Loads the news item whose content is appended to the hint line. If loading fails, only the
     * base string from resources is shown.
     */
    class GetShoppingListHint extends AsyncTask<String, Void, Boolean>
    {

        String message;

        @Override
        protected Boolean doInBackground(String... params)
        {
            try
            {
                news = dataManager.getNewsInfo();
            }
            catch (Exception e)
            {
                message = e.getMessage();
                return false;
            }
            return true;
        }

        @Override
        protected void onPostExecute(Boolean result)
        {
            try
            {
                if (result)
                {
                    if (news != null && news.getContent() != null)
                    {
                        // getResources() throws if the fragment is no longer attached. The
                        // surrounding catch then leaves the hint text unchanged.
                        shopping_list_hint.setText(getResources().getText(R.string.shopping_list_hint).toString() + news.getContent());
                    }
                    else
                    {
                        shopping_list_hint.setText(getResources().getText(R.string.shopping_list_hint).toString());
                    }
                }
                else
                {
                    shopping_list_hint.setText(getResources().getText(R.string.shopping_list_hint).toString());
                }
            }
            catch (Exception e)
            {

            }
            super.onPostExecute(result);
        }
    }
}
