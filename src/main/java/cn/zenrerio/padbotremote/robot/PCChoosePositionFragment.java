/*
 * A full-screen dialog that lists a robot's target points as checkboxes and reports the checked
 * ones to a listener. Each onResume sizes the dialog to the display and starts a background load
 * through RobotService; a non-null result replaces the list the adapter reads. Checked points are
 * tracked in selectPointVoList by id, and callers can preset that list through
 * setSelectPointVoList before showing the dialog. The confirm button hands that same list to the
 * listener and dismisses, while back only dismisses.
 */
package cn.zenrerio.padbotremote.robot;

import android.app.DialogFragment;
import android.content.Context;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import cn.zenrerio.componentnavigation.domain.RobotTargetPointVo;
import cn.zenrerio.lib.common.BaseAsyncTask;
import cn.zenrerio.padbotlib.service.RobotService;
import cn.zenrerio.padbotremote.R;
import cn.zenrerio.padbotremote.ui.NavigationBar;

import java.util.ArrayList;
import java.util.List;

public class PCChoosePositionFragment extends DialogFragment {
    private NavigationBar navigationBar;
    private IChoosePositionListener choosePositionListener;
    private ListView pointLV;
    private PointAdapter pointAdapter;
    private View view;
    /**
     * Starts empty so the adapter reports zero rows until the first load finishes.
     */
    private List<RobotTargetPointVo> targetPointVoList = new ArrayList<RobotTargetPointVo>();
    /**
     * Held by reference: the setter stores the caller's list and confirm passes this same object
     * back, so toggling rows changes the list the caller supplied.
     */
    private List<RobotTargetPointVo> selectPointVoList = new ArrayList<RobotTargetPointVo>();
    public interface IChoosePositionListener {
        void onSelectPosition(List<RobotTargetPointVo> selectPointVoList);
    }

    public IChoosePositionListener getChoosePositionListener() {
        return choosePositionListener;
    }

    public void setChoosePositionListener(IChoosePositionListener choosePositionListener) {
        this.choosePositionListener = choosePositionListener;
    }



    public List<RobotTargetPointVo> getSelectPointVoList() {
        return selectPointVoList;
    }

    public void setSelectPointVoList(List<RobotTargetPointVo> selectPointVoList) {
        this.selectPointVoList = selectPointVoList;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A full-screen theme without a title bar, combined with the explicit layout in onResume,
        // makes the dialog cover the whole display.
        setStyle(DialogFragment.STYLE_NORMAL, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        // The inflated view is cached in the field, so a later onCreateView reuses it and sets up
        // the navigation bar, listener and adapter only once.
        if (view == null) {
            view = inflater.inflate(R.layout.fragment_choose_position, null);
            navigationBar = (NavigationBar) view.findViewById(R.id.navigation_bar);
            navigationBar.setBarTitle("选择巡航点");
            navigationBar.setCommonBlackBackButton();
            navigationBar.setRightBarButton(getString(R.string.common_confirm));
            navigationBar.setNavigationBarListener(new NavigationBar.NavigationBarListener() {
                @Override
                public void OnNavigationButtonClick(int whichButton) {
                    switch (whichButton) {
                        case 0:
                            PCChoosePositionFragment.this.dismiss();
                            break;
                        case 1:
                            if(choosePositionListener != null) {
                                choosePositionListener.onSelectPosition(selectPointVoList);
                            }
                            PCChoosePositionFragment.this.dismiss();
                            break;
                        default:
                            break;
                    }
                }
            });
            pointLV = (ListView) view.findViewById(R.id.choose_position_lv);
            pointAdapter = new PointAdapter(getActivity());
            pointLV.setAdapter(pointAdapter);

        }
        // A cached view can still be attached to the previous dialog's container; detaching it
        // avoids the error Android raises when a view that already has a parent is added again.
        ViewGroup parent = (ViewGroup) view.getParent();
        if (parent != null) {
            parent.removeView(view);
        }
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();

        // The dialog window is set to the default display's full pixel width and height.
        DisplayMetrics dm = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
        int width = dm.widthPixels;
        int height = dm.heightPixels;
        getDialog().getWindow().setLayout(width, height);
        // Runs on every resume, so coming back to the dialog reloads the points and the row states
        // are rebuilt from selectPointVoList.
        new LoadTargetPositionTask().executeTask();
    }


    public  class LoadTargetPositionTask extends BaseAsyncTask<Void, Void, List<RobotTargetPointVo>> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected List<RobotTargetPointVo> doInBackground(Void... params) {
            List<RobotTargetPointVo> loadedList = RobotService.getInstance().loadTargetPositionList(getActivity());
            return loadedList;
        }

        @Override
        protected void onPostExecute(List<RobotTargetPointVo> targetPointVoList) {
            // This parameter shadows the field. The field the adapter reads is assigned here on
            // the main thread. A failed load (null) keeps the previously loaded list on screen.
            if(targetPointVoList != null) {
                PCChoosePositionFragment.this.targetPointVoList = targetPointVoList;
                pointAdapter.notifyDataSetChanged();
            }
        }

    }
    private class PointAdapter extends BaseAdapter {
        private LayoutInflater mInflater;
        public PointAdapter(Context context) {
            this.mInflater = LayoutInflater.from(context);
        }

        @Override
        public int getCount() {
            // Reads the fragment's field each time, so the list swap in onPostExecute followed by
            // notifyDataSetChanged is enough to show new data.
            return targetPointVoList.size();
        }

        @Override
        public Object getItem(int i) {
            return targetPointVoList.get(i);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(int i, View convertView, ViewGroup viewGroup) {
            RobotTargetPointVo robotTargetPointVo= (RobotTargetPointVo) targetPointVoList.get(i);
            ChooseViewHolder chooseViewHolder;
            View view;
            // Rows are recycled through the holder; the click listener is attached only when a row
            // is first inflated because it reads the point id from the image's tag, which is reset
            // on every bind.
            if (convertView == null) {
                chooseViewHolder = new ChooseViewHolder();
                view = mInflater.inflate(R.layout.item_choose_position, null);
                chooseViewHolder.selectIV = (ImageView) view.findViewById(R.id.choose_position_select_tv);
                chooseViewHolder.nameTV = (TextView) view.findViewById(R.id.choose_position_name_tv);
                chooseViewHolder.selectIV.setOnClickListener(mOnClickListener);
                view.setTag(chooseViewHolder);
            } else {
                view = convertView;
                chooseViewHolder = (ChooseViewHolder) view.getTag();
            }
            // A row shows as checked when any selected point has an equal id, so a preset or
            // earlier selection still matches after a reload brings new objects for the same
            // points.
            String id = robotTargetPointVo.getId();
            boolean isExist = false;
            for(RobotTargetPointVo vo : selectPointVoList){
                if(vo.getId().equals(id)){
                    isExist = true;
                    break;
                }
            }
            if(isExist){
                chooseViewHolder.selectIV.setImageResource(R.drawable.icon_checkbox_selected);
            }else{
                chooseViewHolder.selectIV.setImageResource(R.drawable.icon_checkbox_unselected);
            }
            chooseViewHolder.selectIV.setTag(id);
            chooseViewHolder.nameTV.setText(robotTargetPointVo.getName());
            return view;
        }

        /**
         * Toggles by the id in the tag: a selected point is removed; otherwise the point with that
         * id is looked up in the loaded list and added. If the id is not in the loaded list,
         * nothing changes.
         */
        private View.OnClickListener mOnClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ImageView imageView = (ImageView) v;
                String id = (String) v.getTag();
                RobotTargetPointVo existPointVo = null;
                for(RobotTargetPointVo vo : selectPointVoList){
                    if(vo.getId().equals(id)){
                        existPointVo = vo;
                        break;
                    }
                }
                if(existPointVo == null){
                    RobotTargetPointVo pointVo = null;
                    for(RobotTargetPointVo vo : targetPointVoList){
                        if(vo.getId().equals(id)){
                            pointVo = vo;
                            break;
                        }
                    }
                    if(pointVo != null){
                        // Adds the loaded list's own object, not a copy, and updates only this
                        // icon without notifying the adapter.
                        selectPointVoList.add(pointVo);
                        imageView.setImageResource(R.drawable.icon_checkbox_selected);
                    }
                }else{
                    // Removes the exact object found above, so any other entries that share the
                    // same id stay in the list.
                    selectPointVoList.remove(existPointVo);
                    imageView.setImageResource(R.drawable.icon_checkbox_unselected);
                }

            }
        };
    }

    /**
     * Caches a row's checkbox image and name text so recycled rows skip the view lookups.
     */
    private class ChooseViewHolder {
        public ImageView selectIV;
        public TextView nameTV;
    }

}
