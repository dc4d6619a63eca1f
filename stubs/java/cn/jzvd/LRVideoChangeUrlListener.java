// Stands in for the LRVideoChangeUrlListener of the modified jzvd the app was built with (the served
// jiaozivideoplayer 7.7.0 lacks it): told the index of the quality chosen in the clarity popup.
package cn.jzvd;

public interface LRVideoChangeUrlListener {
    void changeUrlCallBack(int position);
}
