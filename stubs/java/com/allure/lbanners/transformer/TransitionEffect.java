// Stand-in for LMBanners: page transition effects; Default slides, Alpha fades.
package com.allure.lbanners.transformer;

public enum TransitionEffect {
    Default, Alpha
}
