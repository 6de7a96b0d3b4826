/*
 * Base for fragments that share a top bar with a back text and a title text. A subclass passes its
 * inflated layout to initTopView, which finds both views and, when the back view is present,
 * routes its clicks to backFragment if the fragment is a group fragment.
 */
package com.priviren.newifijd.widget.fragment;

import android.support.v4.app.Fragment;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.TextView;

import com.priviren.newifijd.R;
import com.priviren.xcloud.Global;

public abstract class BaseFragment extends Fragment {

    protected TextView topGoBackText;
    protected TextView topTitleTxv;

    protected Global global=Global.getInstance();

    /**
     * Does nothing on click until initTopView has set baseFragment, and a fragment that is not a
     * BaseGroupFragment is ignored.
     */
    private OnClickListener onClickListener = new OnClickListener() {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.topGoBackText:
                    if (baseFragment instanceof BaseGroupFragment) {
                        BaseGroupFragment baseGroupFragment = (BaseGroupFragment) baseFragment;
                        baseGroupFragment.backFragment();
                    }
                    break;
            }
        }
    };

    protected void initTopView(View curView) {
        if (curView != null) {
            topGoBackText = (TextView) curView.findViewById(R.id.topGoBackText);
            topTitleTxv = (TextView) curView.findViewById(R.id.topTitleTxv);
            if(topGoBackText!=null){
                topGoBackText.setOnClickListener(onClickListener);
                baseFragment = this;
            }
        }
    }

    private BaseFragment baseFragment;

    /**
     * False when the fragment is detached or its activity is finishing.
     */
    protected boolean isActivityValid() {
        return (getActivity() != null && !getActivity().isFinishing()) ? true : false;
    }
}
