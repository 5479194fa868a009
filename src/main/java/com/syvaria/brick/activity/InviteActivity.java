/*
 * Loads every phone row from the contacts provider into contacts, sorts it once, and keeps
 * showContacts as the filtered view. The adapter, the letter bar and item clicks all read
 * showContacts. Each Contact works out its pinyin and index letter when it is built, so sorting
 * and filtering only compare strings. Typing re-runs filter over the full list, and touching a
 * letter jumps to the first shown contact of that group.
 */
package com.syvaria.brick.activity;

import android.content.Intent;
import android.database.Cursor;
import android.provider.ContactsContract;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.syvaria.brick.BaseActivity;
import com.syvaria.brick.R;
import com.syvaria.brick.utils.PinyinUtils;
import com.syvaria.brick.widget.AlphabetInviteScrollBar;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * 选择联系人：按拼音排序，可按姓名或号码搜索，选中后以resultCode 0返回name和number
 */
public class InviteActivity extends BaseActivity {
    private EditText pb_search_edit;
    private ListView pb_listvew;
    private TextView pb_letter_notice;
    private TextView pb_nocontacts_notice;
    private AlphabetInviteScrollBar alphabetscrollbar;
    private List<Contact> contacts = new ArrayList<Contact>();   //全部联系人
    private List<Contact> showContacts = new ArrayList<Contact>();   //搜索结果
    private ContactAdapter adapter;

    @Override
    protected void loadViewLayout() {
        setContentView(R.layout.activity_invite);
    }

    @Override
    protected void findViewById() {
        pb_search_edit = (EditText) findViewById(R.id.pb_search_edit);
        pb_listvew = (ListView) findViewById(R.id.pb_listvew);
        pb_letter_notice = (TextView) findViewById(R.id.pb_letter_notice);
        pb_nocontacts_notice = (TextView) findViewById(R.id.pb_nocontacts_notice);
        alphabetscrollbar = (AlphabetInviteScrollBar) findViewById(R.id.alphabetscrollbar);
    }

    @Override
    protected void setListener() {
        pb_search_edit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Trimmed first; an empty or all-space entry becomes "", which every contains
                // check matches, so the full list comes back.
                filter(s.toString().trim());
            }
        });
        alphabetscrollbar.setOnTouchBarListener(new AlphabetInviteScrollBar.OnTouchBarListener() {
            @Override
            public void onTouch(String letter) {
                // Scans showContacts, not contacts, so the index matches the list view row. If no
                // shown contact has that letter, the selection stays where it is.
                for (int i = 0; i < showContacts.size(); i++) {
                    if (showContacts.get(i).letter.equalsIgnoreCase(letter)) {
                        pb_listvew.setSelection(i);
                        break;
                    }
                }
            }
        });
        alphabetscrollbar.setTextView(pb_letter_notice);
        pb_listvew.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Position indexes showContacts directly, which holds because the list has no
                // header views.
                Contact contact = showContacts.get(position);
                Intent intent = new Intent();
                intent.putExtra("name", contact.name);
                intent.putExtra("number", contact.number);
                // 0 is also the value of RESULT_CANCELED, which Back gives, so a caller tells a
                // pick apart by a non-null data intent.
                setResult(0, intent);
                finish();
            }
        });
    }

    @Override
    protected void processLogic() {
        loadTopBar("选择联系人");
        // Phone.CONTENT_URI yields one row per number, so a contact with two numbers appears
        // twice. With this projection, column 0 is the name and column 1 the number.
        Cursor cursor = getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                new String[]{ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME, ContactsContract.CommonDataKinds.Phone.NUMBER},
                null, null, null);
        // A null cursor leaves contacts empty; filter("") below then shows the no-contacts notice.
        if (cursor != null) {
            while (cursor.moveToNext()) {
                contacts.add(new Contact(cursor.getString(0), cursor.getString(1)));
            }
            cursor.close();
        }
        Collections.sort(contacts, new Comparator<Contact>() {
            @Override
            public int compare(Contact lhs, Contact rhs) {
                // 按首字母（"#"在前，与字母条一致），再按拼音
                int result = lhs.letter.compareTo(rhs.letter);
                return result != 0 ? result : lhs.pinyin.compareTo(rhs.pinyin);
            }
        });
        // Has to exist before the first filter call, since filter calls notifyDataSetChanged on
        // it.
        adapter = new ContactAdapter();
        pb_listvew.setAdapter(adapter);
        filter("");
    }

    /**
     * Name and number are matched case-sensitively, and pinyin against the lowercased key because
     * pinyin is stored lowercase. Example: if the pinyin is "zhangsan", the key "Zhang" becomes
     * "zhang" and matches.
     */
    private void filter(String key) {
        showContacts.clear();
        for (Contact contact : contacts) {
            if (contact.name.contains(key) || contact.number.contains(key) || contact.pinyin.contains(key.toLowerCase())) {
                showContacts.add(contact);
            }
        }
        adapter.notifyDataSetChanged();
        pb_nocontacts_notice.setVisibility(showContacts.isEmpty() ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onClick(View v) {
    }

    /**
     * Null name or number from the provider becomes "", so contains and PinyinUtils never receive
     * null.
     */
    private static class Contact {
        String name;
        String number;
        String pinyin;
        String letter;   //首字母，非字母为"#"

        Contact(String name, String number) {
            this.name = name == null ? "" : name;
            this.number = number == null ? "" : number;
            pinyin = PinyinUtils.getPingYin(this.name).toLowerCase();
            // Empty pinyin gives "#". Otherwise the first character is uppercased and kept only if
            // it is A–Z, so a pinyin "123" gives "1" and then "#".
            letter = pinyin.length() > 0 ? pinyin.substring(0, 1).toUpperCase() : "#";
            if (letter.charAt(0) < 'A' || letter.charAt(0) > 'Z') {
                letter = "#";
            }
        }
    }

    private class ContactAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return showContacts.size();
        }

        @Override
        public Object getItem(int position) {
            return showContacts.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Rows are reused, so the tag visibility below is set on both branches to clear the
            // state left by the previous row.
            if (convertView == null) {
                convertView = getLayoutInflater().inflate(R.layout.item_invite, parent, false);
            }
            TextView pb_item_LetterTag = (TextView) convertView.findViewById(R.id.pb_item_LetterTag);
            TextView invite = (TextView) convertView.findViewById(R.id.invite);
            Contact contact = showContacts.get(position);
            // 每组第一个联系人上方显示字母
            if (position == 0 || !showContacts.get(position - 1).letter.equals(contact.letter)) {
                pb_item_LetterTag.setText(contact.letter);
                pb_item_LetterTag.setVisibility(View.VISIBLE);
            } else {
                pb_item_LetterTag.setVisibility(View.GONE);
            }
            invite.setText(contact.name + "\n" + contact.number);
            return convertView;
        }
    }
}
