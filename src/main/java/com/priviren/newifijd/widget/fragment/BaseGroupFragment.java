/*
 * Keeps a back stack of fragments for each group tag in one static map shared by every instance,
 * and drives fragment transactions from it. startFragment pushes the new fragment onto its
 * caller's group stack, hides the caller and adds the new one to the content container.
 * backFragment pops the caller and shows the fragment now on top, and onDestroy drops a fragment
 * from its stack. Stack order has to follow the order of hide and add in the container, since
 * backFragment shows whatever the pop leaves on top.
 */
package com.priviren.newifijd.widget.fragment;

import android.content.Intent;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;

import com.priviren.newifijd.R;
import com.priviren.newifijd.widget.activity.MainActivity;

import java.util.HashMap;
import java.util.Stack;

public abstract class BaseGroupFragment extends BaseFragment {
    /**
     * 最后每个存储的fragment栈的key为 组key，而value对应存储的fragment栈
     */
    public static final HashMap<String, Stack<BaseGroupFragment>> allFragmentMap = new HashMap<String, Stack<BaseGroupFragment>>();
    /**
     * Key into allFragmentMap; startFragment copies it to each fragment it opens, so every
     * fragment in one chain shares the same stack.
     */
    private String groupTag;// 当前的fragment组key
    private MainActivity mainActivity;// 上面的父Activity
    private static final int INTERVAL_MIN = 600; // 两次切换之间的间隔时间值
    private static String preClassName = ""; // 上次切换的碎片名称，防止连续创建相同的对象
    private static long preTime = 0; // 上次切换的时间，防止连续跳转同一个fragment
    private static boolean isFragmentSkipping = false; // 是否在Fragment跳转的过程中

    public MainActivity getMainActivity() {
        return mainActivity;
    }

    public void setMainActivity(MainActivity mainActivity) {
        this.mainActivity = mainActivity;
    }

    protected void setNavigationCustomLayout(View v) {
        mainActivity.setNavigationCustomLayout(v);
    }

    /**
     * 往相应的fragment加入stack
     *
     * @param tagGroup
     * @param fragment
     */
    public static synchronized void addFragment(String tagGroup, BaseGroupFragment fragment) {
        // A null tag or fragment is ignored. A fragment already on top is not pushed twice, but
        // one lower in the stack is pushed again.
        if (tagGroup != null && fragment != null) {
            Stack<BaseGroupFragment> stack = null;
            if (allFragmentMap.containsKey(tagGroup) && allFragmentMap.get(tagGroup) != null) {
                stack = allFragmentMap.get(tagGroup);
                if (stack != null) {
                    if (!stack.isEmpty()) {
                        if (stack.peek() != fragment) {
                            stack.push(fragment);
                        }
                    } else {
                        stack.push(fragment);
                    }
                }
            } else {
                // The first fragment for a tag creates its stack.
                stack = new Stack<BaseGroupFragment>();
                stack.push(fragment);
                allFragmentMap.put(tagGroup, stack);
            }
        }
    }

    /**
     * 从组中移除相应的fragment
     *
     * @param tagGroup
     * @param fragment
     */
    public static synchronized void removeFragment(String tagGroup, BaseGroupFragment fragment) {
        Stack<BaseGroupFragment> stack;
        if (tagGroup != null && fragment != null) {
            if (allFragmentMap.containsKey(tagGroup)) {
                stack = allFragmentMap.get(tagGroup);
                // Pops only when the given fragment is on top; a fragment lower in the stack is
                // left in place.
                if (stack != null && !stack.empty()
                        && (stack.peek() == fragment)) {
                    stack.pop();
                }
            }
        }
    }

    /**
     * 从组中移除相应的fragment
     *
     * @param tagGroup
     */
    public static synchronized void removeFragments(String tagGroup) {
        Stack<BaseGroupFragment> stack;
        if (tagGroup != null && allFragmentMap.containsKey(tagGroup)) {
            stack = allFragmentMap.get(tagGroup);
            if (stack != null) {
                // Empties the stack but keeps its entry in the map, so later adds reuse it.
                stack.clear();
            }
        }
    }

    @Override
    public void onDestroy() {
        try {
            // Removes this fragment wherever it sits in the stack. An unknown tag gives a null
            // stack, and the resulting exception is printed and ignored so super.onDestroy still
            // runs.
            Stack<BaseGroupFragment> stack = allFragmentMap.get(getGroupTag());
            stack.remove(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onDestroy();
    }

    public String getGroupTag() {
        return groupTag;
    }

    public void setGroupTag(String groupTag) {
        this.groupTag = groupTag;
    }

    /**
     * 取得这个组对应的最上层fragment,当栈顶部为空时，Fragment对象也会为空
     *
     * @param tagGroup
     * @return
     */
    public static BaseGroupFragment getCurFragment(String tagGroup) {
        Stack<BaseGroupFragment> stack = allFragmentMap.get(tagGroup);
        if (stack != null && !stack.isEmpty()) {
            return stack.peek();
        } else {
            return null;
        }
    }


    public synchronized boolean backFragment() {
        BaseGroupFragment fragment;
        Stack<BaseGroupFragment> stack;
        boolean ret = true;
        stack = allFragmentMap.get(groupTag);
        // Goes back only when this fragment is on top and another lies beneath it. With a single
        // fragment it returns false, which onBackPressed passes on so the caller can handle the
        // back key itself.
        if (stack != null && !stack.isEmpty() && stack.peek() == this && stack.size() > 1) {
            FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
            fragmentTransaction.setCustomAnimations(R.anim.fragment_slide_in_left_anim, R.anim.fragment_slide_out_right_anim);
            // The pop must come before getCurFragment so the lookup returns the fragment beneath
            // this one, which is then shown.
            removeFragment(groupTag, this);
            fragmentTransaction.remove(this);
            fragment = getCurFragment(groupTag);
            fragmentTransaction.show(fragment);
            fragmentTransaction.commit();
        } else {
            ret = false;
        }
        return ret;
    }

    /**
     * 切换到某一个Fragment
     *
     * @param fragment
     */
    public synchronized void startFragment(BaseGroupFragment fragment) {
        // 根据跳转的频率，判断是否连续点击某按钮跳转相同的fragment
        if (!preClassName.equals(fragment.getClass().getName())) {
            // A class different from the last accepted switch always proceeds; the state is
            // static, so the check spans switches started from any group fragment.
            isFragmentSkipping = false;
        } else {
            // A repeat of the same class is accepted only 600 ms or more after the last accepted
            // switch: with preTime at 1000, a call at 1300 is dropped and one at 1600 goes
            // through.
            if (System.currentTimeMillis() - preTime >= INTERVAL_MIN) {
                isFragmentSkipping = false;
            }
        }
        // The new fragment inherits this fragment's activity and group tag and is pushed before
        // the transaction, so a later backFragment from it finds it on top.
        if (!isFragmentSkipping) {
            fragment.setMainActivity(mainActivity);
            fragment.setGroupTag(groupTag);
            addFragment(groupTag, fragment);
            FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
            fragmentTransaction.setCustomAnimations(R.anim.fragment_slide_in_right_anim, R.anim.fragment_slide_out_left_anim);
            // This fragment is hidden, not removed, so it keeps its state and backFragment can
            // show it again.
            fragmentTransaction.hide(this);
            fragmentTransaction.add(R.id.content, fragment);
            fragmentTransaction.commit();
            // Stays true until a later call passes one of the checks above; a dropped call leaves
            // preTime and preClassName unchanged.
            isFragmentSkipping = true;
            // 记录最后一次切换Fragment的时间值
            preTime = System.currentTimeMillis();
            preClassName = fragment.getClass().getName();
        }
    }

    @Override
    public void startActivity(Intent intent) {
        super.startActivity(intent);
    }

    @Override
    public void startActivityForResult(Intent intent, int requestCode) {
        super.startActivityForResult(intent, requestCode);
    }

    /**
     * True when a fragment was popped, false when there was nothing to go back to.
     */
    public boolean onBackPressed() {
        return backFragment();
    }
}
