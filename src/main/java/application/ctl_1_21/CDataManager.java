/*
 * Stores and reads int and string values in the activity's private SharedPreferences through one
 * shared instance. init must run first, since the preference and editor fields stay null until
 * then. Writes use apply, so reads see them at once while the disk write happens in the
 * background.
 */
package application.ctl_1_21;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

public class CDataManager
{
    private static CDataManager instance = null;

    Activity _oActivity;
    SharedPreferences _oSharedPref;
    SharedPreferences.Editor _oEditor;

    private CDataManager()
    {

    }

    public static CDataManager getInstance() {
        if ( instance == null )
        {
            instance = new CDataManager();
        }

        return instance;
    }


    public void init(Activity oActivity)
    {
        _oActivity = oActivity;
        _oSharedPref = _oActivity.getPreferences(Context.MODE_PRIVATE);
        _oEditor = _oSharedPref.edit();
    }

    public void setInt(String szKey,int iValue)
    {
        _oEditor.putInt(szKey, iValue);
        _oEditor.apply();
    }

    public int getInt(String szKey)
    {
        // A missing key returns -1, so a stored -1 cannot be told apart from no value.
        int defaultValue = -1;
        return _oSharedPref.getInt(szKey, defaultValue);
    }

    public void setString(String szKey,String szValue)
    {
        _oEditor.putString(szKey, szValue);
        _oEditor.apply();
    }

    public String getString(String szKey)
    {
        String defaultValue = "";
        return _oSharedPref.getString(szKey, defaultValue);
    }

}
