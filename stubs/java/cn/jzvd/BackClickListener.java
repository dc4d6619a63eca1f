// Stands in for the BackClickListener of the modified jzvd the app was built with (the served jiaozivideoplayer 7.7.0
// lacks it): told when the player's back button is clicked.
package cn.jzvd;

public interface BackClickListener {
    void onClickBackBtn();
}
