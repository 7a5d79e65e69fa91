/*
 * Application class with an empty body, so all its behavior is inherited from OUniApplication.
 */
package com.lormetra.platform;

import com.dranolix.gamesdk.api.OUniApplication;

public class ThirdApplication extends OUniApplication{

}
