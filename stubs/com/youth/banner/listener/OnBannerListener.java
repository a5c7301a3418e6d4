// Stand-in for the Banner 1.4 library's com.youth.banner.listener.OnBannerListener (the served
// Banner 2.x has another API): told the position of the page that was tapped.
package com.youth.banner.listener;

public interface OnBannerListener {
    void OnBannerClick(int position);
}
