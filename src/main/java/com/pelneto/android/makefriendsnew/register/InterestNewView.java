/*
 * Callbacks RegisterPresenter uses for avatar URLs and registration success or failure.
 */
package com.pelneto.android.makefriendsnew.register;

import java.util.List;

public interface InterestNewView {

    void loadDataSuc(List<String> avatarlist);

    void registerSuc(String dayFirst);

    void registerFail();
}
