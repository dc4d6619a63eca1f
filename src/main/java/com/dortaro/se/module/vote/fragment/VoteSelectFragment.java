/*
 * Shows one vote question, a numbered title followed by its options in a list backed by
 * VoteFragmentAdapter. The question travels serialized in the argument bundle built by
 * getInstance, and onCreateView reads it back. The view is built only once and kept in mView;
 * later calls detach it from any old parent and return it unchanged.
 */
package com.dortaro.se.module.vote.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.dortaro.se.R;
import com.dortaro.se.module.vote.adapter.VoteFragmentAdapter;
import com.dortaro.se.module.vote.bean.VoteBean;

/* *
 *
 *  选择题
 *
 * **/
public class VoteSelectFragment extends Fragment {

    protected static final String ARG_BEAN = "bean";

    /**
     * Use this factory so the arguments carry the question that onCreateView reads.
     */
    public static VoteSelectFragment getInstance(VoteBean.DataDTO.ListDTO dto) {
        VoteSelectFragment tabFragment = new VoteSelectFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable(ARG_BEAN, dto);
        tabFragment.setArguments(bundle);
        return tabFragment;
    }

    protected View mView;

    protected TextView tv_question_title;

    protected ListView lv_option;
    protected VoteBean.DataDTO.ListDTO listDTO;
    protected VoteFragmentAdapter adapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // With no container there is nothing to attach to, so no view is made.
        if (container == null) {
            return null;
        }
        // Read again on every call, but only the first build uses it; the cached view keeps the
        // title and adapter made then.
        listDTO = (VoteBean.DataDTO.ListDTO) getArguments().getSerializable(ARG_BEAN);
        if (mView == null) {
            mView = inflater.inflate(R.layout.fragment_vote_select, container, false);
            tv_question_title = mView.findViewById(R.id.tv_question_title);
            lv_option = mView.findViewById(R.id.lv_option);
            // Type 3 adds a tag chosen by kind, 1 for single and anything else for multiple: sort
            // 2 with kind 1 gives "2. [单选] " before the title. Other types show just "2." and the
            // title.
            if (listDTO.getQuestionType() == 3) {
                if (listDTO.getQuestionKind() == 1) {
                    tv_question_title.setText(listDTO.getQuestionSort() + ". [单选] " + listDTO.getQuestionTitle());
                } else {
                    tv_question_title.setText(listDTO.getQuestionSort() + ". [多选] " + listDTO.getQuestionTitle());
                }
            } else {
                tv_question_title.setText(listDTO.getQuestionSort() + "." + listDTO.getQuestionTitle());
            }
            // The question type is passed on, so the adapter applies its single or multiple choice
            // rules for taps.
            lv_option.setAdapter(new VoteFragmentAdapter(getContext(), listDTO.getOptionList(), listDTO, listDTO.getQuestionType()));
        } else {
            // 缓存的view需要判断是否已经被加过parent ，
            // 如果有parent需要从parent删除，要不然会发生这个mView已经有parent的错误。
            ViewGroup parent = (ViewGroup) mView.getParent();
            if (parent != null) {
                parent.removeView(mView);
            }
        }
        return mView;
    }

    //取得按钮链表对应的数字字符，从"A"开始，offset是偏移量
    public String dealNUM(int offset) {
        char[] words = "A".toCharArray();
        words[0] += offset;
        return String.valueOf(words);
    }
}
