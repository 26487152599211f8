/*
 * Binds each User to a list row that shows its name and score, and makes each row a control. A tap
 * opens MainActivity for that user. A long press asks for confirmation, then deletes the user's
 * records from the "math_new" database. getView inflates a row only when no recycled view is
 * passed in, and attaches a ViewHolder and both listeners at that point; every call then rebinds
 * the text and tag for the current position. The listeners read the row's text and tag when they
 * fire, so a recycled row acts on the user last bound to it.
 */
package brinoria.SpeedMaths;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public class CustomAdapter extends ArrayAdapter<User> {

    /**
     * Rows are read from this list by position, so it must cover every position the list view asks
     * for.
     */
    List<User> userList;
    LayoutInflater inflater;
    SQLiteDatabase sqlitedatabase;
    DataBaseHelper dataBaseHelper;
    /**
     * score, name and tag are shared by all rows and hold whatever the latest tap or long press
     * read from its row.
     */
    String score = "";
    Typeface tf;
    String name = "";
    String tag = "";
    Context context;

    /**
     * The context is used for inflating, fonts, the database, dialogs and starting activities; the
     * delete path also casts it to UserName, so it must be that activity.
     */
    public CustomAdapter(Context context, int textViewResourceId, List<User> objects) {
        super(context, textViewResourceId, objects);
        this.context = context;
        userList = new ArrayList<User>();
        this.userList = objects;
        UserName.analytics(context,"customadapter");
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        final ViewHolder finalHolder;

        if (null == convertView) {

            inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            convertView = inflater.inflate(R.layout.user_list, null);

            // The placeholder views given to the constructor are replaced on the next lines by the
            // inflated layout's own views; a layout missing any of the three ids leaves a null in
            // the holder.
            ViewHolder holder = new ViewHolder(new LinearLayout(context),new TextView(context),new TextView(context));

            holder.lLayout = (LinearLayout)convertView.findViewById(R.id.lLayout);

            holder.txtName = (TextView) convertView.findViewById(R.id.txtName);

            holder.txtScore = (TextView) convertView.findViewById(R.id.txtScore);

            // The font is loaded once for each newly inflated row and kept in tf, which the
            // long-press dialog reuses for its text and buttons.
            tf = Typeface.createFromAsset(context.getAssets(), "new.ttf");
            holder.txtName.setTypeface(tf);
            holder.txtScore.setTypeface(tf);

            dataBaseHelper = new DataBaseHelper(context);
            // Opened by the first inflated row; the rows after it share the handle.
            if (sqlitedatabase == null) {
                sqlitedatabase = context.openOrCreateDatabase("math_new", Context.MODE_PRIVATE, null);
                sqlitedatabase.disableWriteAheadLogging();
            }

            // Anonymous listeners can capture only a final local, so the holder is copied here.
            finalHolder = holder;

            holder.lLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    name = finalHolder.txtName.getText().toString();

                    score = finalHolder.txtScore.getText().toString();

                    // The tag is set at the end of getView, before the row is returned, so by the
                    // time the row can be clicked it holds the user's id.
                    tag = finalHolder.txtName.getTag().toString();

                    // Name and score are passed as the displayed text, and the id as a string
                    // under "userid".
                    Intent intent = new Intent(context, MainActivity.class);

                    intent.putExtra("name", name);

                    intent.putExtra("score", score);

                    intent.putExtra("userid", tag);

                    context.startActivity(intent);

                }
            });
            holder.lLayout.setOnLongClickListener(new View.OnLongClickListener() {

                @Override
                public boolean onLongClick(View arg0) {
                    // A new dialog is built on each long press, so the activity_context layout
                    // must provide both buttons and the delete text view.
                    final Dialog dialog = new Dialog(context, R.style.Theme_AppCompat_Dialog_Alert);
                    dialog.setContentView(R.layout.activity_context);

                    Button button_delete = (Button) dialog.findViewById(R.id.butdel_yes);
                    Button button_no = (Button) dialog.findViewById(R.id.butdel_no);
                    TextView deltext = (TextView) dialog.findViewById(R.id.delete);

                    // tag and name are shared fields. The delete handler uses the values they hold
                    // when the button is pressed, not copies taken here.
                    tag = finalHolder.txtName.getTag().toString();
                    name = finalHolder.txtName.getText().toString();

                    deltext.setTypeface(tf);
                    button_no.setTypeface(tf);
                    button_delete.setTypeface(tf);

                    button_no.setOnClickListener(new View.OnClickListener() {


                        @Override
                        public void onClick(View arg0) {

                            dialog.dismiss();

                        }
                    });
                    button_delete.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {

                            // Deletes the usertable row by id, drops the table named after the
                            // player, and removes that id's level_maintain rows through a bound
                            // argument; getUser_2 is then called on the context cast to UserName.
                            // Doubling quotes keeps the table name one quoted identifier: a name
                            // such as Ann's becomes 'Ann''s'.
                            sqlitedatabase.execSQL("delete from usertable where id='" + tag + "'");
                            // The player's progress goes too, so the name starts afresh if added again.
                            sqlitedatabase.execSQL("DROP TABLE IF EXISTS '" + name.replace("'", "''") + "'");
                            sqlitedatabase.delete("level_maintain", "user_id=?", new String[]{tag});

                            ((UserName) context).getUser_2();

                            dialog.dismiss();
                        }
                    });

                    deltext.setText("Are you sure want to delete this user ?");
                    dialog.show();
                    // Consumed, so releasing the finger does not also deliver the click.
                    return true;
                }
            });
            // The holder rides on the row view so that recycled rows skip inflation; the user id
            // lives separately as txtName's tag.
            convertView.setTag(holder);
        } else {
            // view already defined, retrieve view holder
            finalHolder = (ViewHolder) convertView.getTag();
        }


        User user = userList.get(position);

        finalHolder.txtName.setText(user.getName());

        finalHolder.txtScore.setText(user.getScore());

        // Storing the id on the view lets both listeners find the current user without holding a
        // position.
        finalHolder.txtName.setTag(user.getId());

        return convertView;

    }

    /**
     * Holds one row's three views so that rebinding a recycled row needs no findViewById calls.
     */
    public class ViewHolder{

        LinearLayout lLayout;
        TextView txtName;
        TextView txtScore;

        public ViewHolder(LinearLayout lLayout, TextView txtName, TextView txtScore){

            this.lLayout = lLayout;
            this.txtName = txtName;
            this.txtScore = txtScore;

        }

        public LinearLayout getlLayout(){return lLayout;}
        public void setlLayout(LinearLayout lLayout){this.lLayout = lLayout;}
        public TextView getTxtName(){return txtName;}
        public void setTxtName(TextView txtName){this.txtName = txtName;}
        public TextView getTxtScore(){return txtScore;}
        public void setTxtScore(TextView txtScore){this.txtScore = txtScore;}
    }

}
