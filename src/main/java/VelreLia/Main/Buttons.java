/*
 * Declares an Activity subclass with no members, so it behaves as a plain Activity.
 */
package VelreLia.Main;

import android.app.Activity;

public class Buttons extends Activity 
{
}
