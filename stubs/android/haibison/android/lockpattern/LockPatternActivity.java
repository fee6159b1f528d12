// Stand-in for the lock-pattern library's screen, which Maven Central doesn't serve: in compare mode the pattern
// is entered as the numbers of its cells, 1 to 9, and compared with the one kept in this screen's own preferences.
package haibison.android.lockpattern;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

public class LockPatternActivity extends Activity {

    public static final String ACTION_COMPARE_PATTERN = "haibison.android.lockpattern.COMPARE_PATTERN";
    public static final int RESULT_FAILED = RESULT_FIRST_USER + 1;
    public static final String EXTRA_RETRY_COUNT = "haibison.android.lockpattern.RETRY_COUNT";
    /** The SharedPreferences that keep the device's pattern under KEY_PATTERN **/
    public static final String PREFERENCES = "lockpattern";
    public static final String KEY_PATTERN = "pattern";
    private static final int MAX_RETRIES = 3;

    private int retryCount = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final EditText cells = new EditText(this);
        cells.setInputType(InputType.TYPE_CLASS_NUMBER);
        cells.setHint("1 2 3 / 4 5 6 / 7 8 9");
        Button confirm = new Button(this);
        confirm.setText(android.R.string.ok);
        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                compare(cells.getText().toString());
                cells.setText("");
            }
        });
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.addView(cells);
        layout.addView(confirm);
        setContentView(layout);
    }

    private void compare(String pattern) {
        String saved = getSharedPreferences(PREFERENCES, MODE_PRIVATE).getString(KEY_PATTERN, null);
        if (saved != null && saved.equals(pattern)) {
            setResult(RESULT_OK);
            finish();
        } else if (++retryCount == MAX_RETRIES) {
            setResult(RESULT_FAILED, new Intent().putExtra(EXTRA_RETRY_COUNT, retryCount));
            finish();
        }
    }
}
