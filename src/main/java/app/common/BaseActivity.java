package app.common;

import android.content.Context;
import android.content.res.Configuration;

import androidx.appcompat.app.AppCompatActivity;

import com.mivinex.onyx.R;

import java.util.Locale;

/** The common base of the app's activities. Each one shows the language the user saved ("languageCode"). */
public class BaseActivity extends AppCompatActivity {
    @Override
    protected void attachBaseContext(Context base) {
        String code = base.getSharedPreferences(base.getString(R.string.lang_pref_name), MODE_PRIVATE).getString("languageCode", null);
        Configuration config = new Configuration(base.getResources().getConfiguration());
        if (code != null) config.setLocale(new Locale(code));
        super.attachBaseContext(base.createConfigurationContext(config));
    }
}
