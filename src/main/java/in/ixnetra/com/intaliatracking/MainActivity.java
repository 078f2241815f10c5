/*
 * Login screen. On start it checks the stored user record; if one exists it goes straight to Home
 * with the stored client id and name and finishes. Otherwise the login button checks both fields,
 * posts the credentials as form parameters, and on a successful reply saves the user record and
 * opens Home as a fresh task. Home's logout deletes that record, which brings this form back on
 * the next launch.
 */
package in.ixnetra.com.intaliatracking;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import cc.cloudist.acplibrary.ACProgressConstant;
import cc.cloudist.acplibrary.ACProgressFlower;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.google.android.material.textfield.TextInputEditText;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class MainActivity extends AppCompatActivity
{
    Button btnLogin;
    RequestQueue rQueue;
    String userId, password;
    String clientId;

    TextInputEditText edtUserID, edtPassword;
    DataBaseHandler dh;
    ArrayList<String> objStringArrayList = new ArrayList<String>();

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        dh = new DataBaseHandler(MainActivity.this);
        objStringArrayList = dh.getUserRecord();

        // The record order follows SaveUserRecord(userName, UserID, clientId): index 0 is the name
        // and index 2 the client id.
        if(objStringArrayList.size()>0){

            Intent in = new Intent(MainActivity.this,Home.class);
            in.putExtra("clientId",objStringArrayList.get(2));
            in.putExtra("userName",objStringArrayList.get(0));
            startActivity(in);
            finish();
        }

        rQueue = Volley.newRequestQueue(this);

        btnLogin = findViewById(R.id.btnLogin);
        edtUserID = (TextInputEditText) findViewById(R.id.loginId);
        edtPassword = (TextInputEditText) findViewById(R.id.login_password);

        btnLogin.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                userId = edtUserID.getText().toString();
                password = edtPassword.getText().toString();

                // Both checks run on their own so both fields can show an error at once; the
                // request is sent only when both are non-empty.
                if (userId.length() <= 0)
                    edtUserID.setError("Enter MobileNo.");

                if (password.length() <= 0)
                    edtPassword.setError("Enter password");

                if(userId.length()>0 && password.length()>0){

                    Settings.Secure.getString(getContentResolver(),Settings.Secure.ANDROID_ID);

                    final ACProgressFlower dialog = new ACProgressFlower.Builder(MainActivity.this)
                            .direction(ACProgressConstant.DIRECT_CLOCKWISE)
                            .themeColor(Color.WHITE)
                            .fadeColor(Color.DKGRAY).build();
                    dialog.show();

                    final StringRequest loginrequest = new StringRequest(Request.Method.POST, "https://api.fleet.example/service/api/Dashboard/AppLogin", new Response.Listener<String>()
                    {
                        @Override
                        public void onResponse(String response)
                        {
                            System.out.println("response----->"+response);
                            // Failure is detected by this text in the body, not by the HTTP
                            // status; any other body is parsed as JSON.
                            if (!response.contains( "Invalid Login!")){

                                dialog.dismiss();
                                try
                                {
                                    JSONObject objJSONObject = new JSONObject(response);
                                    JSONObject LoginData = objJSONObject.getJSONObject("UserDetails");
                                    String userName = LoginData.getString("UserName");
                                    String UserID = LoginData.getString("UserID");
                                    clientId = LoginData.getString("ClientID");

                                    dh.SaveUserRecord(userName,UserID,clientId);

                                    Intent intent = new Intent(MainActivity.this, Home.class);
                                    intent.putExtra("clientId",clientId);
                                    intent.putExtra("userName",userName);
                                    // Clears earlier activities so back from Home does not return
                                    // to the login form.
                                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                    startActivity(intent);
                                    overridePendingTransition(R.anim.left_to_right,R.anim.hold);
                                    finish();
                                }
                                catch (Exception e){
                                    Log.v("LoginDebug","e ==> "+e.getMessage());
                                    Toast.makeText(MainActivity.this,response,Toast.LENGTH_LONG).show();
                                }
                            }
                            else
                            {
                                dialog.dismiss();
                                Toast.makeText(MainActivity.this,response,Toast.LENGTH_LONG).show();
                            }
                        }
                    }, new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error)
                        {
                            dialog.dismiss();
                            Toast.makeText(MainActivity.this,error.getMessage(),Toast.LENGTH_LONG).show();
                        }
                    }) {
                        @Override
                        protected Map<String, String> getParams() throws AuthFailureError {
                            Map<String, String> params = new HashMap<String, String>();
                            params.put("UserName", userId);
                            params.put("Password", password);
                            params.put("UrlPath","");
                            return params;
                        }
                    };
                    // 60 second timeout with one retry, using the default backoff multiplier.
                    loginrequest.setRetryPolicy(new DefaultRetryPolicy(
                            60000,
                            1,
                            DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

                    rQueue.add(loginrequest);
                }
            }
        });
    }
}
