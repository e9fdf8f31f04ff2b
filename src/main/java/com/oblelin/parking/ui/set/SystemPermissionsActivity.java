/*
 * Shows a menu of permission categories and opens SystemChildActivity for the one tapped. The back
 * button and six rows are registered through ViewUtils.setDebouncedClick, with this activity as
 * the CustomClickListener. customClick dispatches on the view id: back finishes, and each row
 * starts SystemChildActivity with an int extra "type" from 0 to 5, in the order network, album,
 * camera, location, telephone, storage. onResume resets the font scale each time the screen comes
 * back to the front.
 */
package com.oblelin.parking.ui.set;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.oblelin.parking.R;
import com.oblelin.parking.ui.listener.CustomClickListener;
import com.oblelin.parking.ui.base.activity.BaseActivity;
import com.oblelin.parking.util.ViewUtils;

public class SystemPermissionsActivity extends BaseActivity implements CustomClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_system_permissions);
        initViews();
    }



    private void initViews(){

        TextView titleText = findViewById(R.id.title_text);
        titleText.setText("");

        // Every clickable view goes through the same debounced registration, so all taps arrive in
        // customClick rather than separate listeners.
        ViewUtils.setDebouncedClick(findViewById(R.id.title_back), this);

        ViewUtils.setDebouncedClick(findViewById(R.id.net_ll), this);
        ViewUtils.setDebouncedClick(findViewById(R.id.album_ll), this);
        ViewUtils.setDebouncedClick(findViewById(R.id.camera_ll), this);
        ViewUtils.setDebouncedClick(findViewById(R.id.location_ll), this);
        ViewUtils.setDebouncedClick(findViewById(R.id.telephone_ll), this);
        ViewUtils.setDebouncedClick(findViewById(R.id.storage_ll), this);

    }

    @Override
    public void customClick(View v) {

        Intent intent ;
        // The "type" value is the only thing that differs between rows; tapping camera_ll, for
        // example, sends type 2. A new row needs its own case here and the next free number, and
        // each case assigns intent before using it.
        switch (v.getId()){
            case R.id.title_back:
                finish();
                break;
            case R.id.net_ll:
                intent = new Intent(SystemPermissionsActivity.this, SystemChildActivity.class);
                intent.putExtra("type",0);
                startActivity(intent);

                break;
            case R.id.album_ll:
                 intent = new Intent(SystemPermissionsActivity.this, SystemChildActivity.class);
                intent.putExtra("type",1);
                startActivity(intent);
                break;
            case R.id.camera_ll:
                 intent = new Intent(SystemPermissionsActivity.this, SystemChildActivity.class);
                intent.putExtra("type",2);
                startActivity(intent);
                break;
            case R.id.location_ll:
                 intent = new Intent(SystemPermissionsActivity.this, SystemChildActivity.class);
                intent.putExtra("type",3);
                startActivity(intent);
                break;
            case R.id.telephone_ll:
                 intent = new Intent(SystemPermissionsActivity.this, SystemChildActivity.class);
                intent.putExtra("type",4);
                startActivity(intent);
                break;
            case R.id.storage_ll:
                 intent = new Intent(SystemPermissionsActivity.this, SystemChildActivity.class);
                intent.putExtra("type",5);
                startActivity(intent);
                break;

        }

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Placed in onResume rather than onCreate so the reset is applied again when the user
        // returns from SystemChildActivity.
        ViewUtils.resetFontScale(this);
    }

}
