/*
 * Bridges JavaScript contact requests to the Android contacts provider: dispatch sends a search
 * command to queryContact and an add command to saveContact, and each replies through the given
 * SDKJSExtensions under the caller's callback id. Reads go through getItemByContactId, which walks
 * every Data row of one contact and sorts the rows by MIME type into one JSON object holding name,
 * phoneNumbers, emails and ims. Writes collect ContentProviderOperation objects from
 * insertItemToContact or updateItemToContact and apply them in one batch. The *_READ and *_WRITE
 * column arrays are positional, so their order must match the index-based reads and the value
 * arrays built beside them.
 */
package com.tencent.smtt.html5.sdk;

import android.content.ContentProviderOperation;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract.CommonDataKinds;
import android.provider.ContactsContract.CommonDataKinds.Email;
import android.provider.ContactsContract.CommonDataKinds.Im;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.CommonDataKinds.StructuredName;
import android.provider.ContactsContract.Contacts;
import android.provider.ContactsContract.Data;
import android.provider.ContactsContract.RawContacts;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SDKContact {
    
    /**
     * Columns read for a phone Data row; getItemByContactId maps positions 0, 1 and 2 to the JSON
     * keys id, value and type, so the order matters.
     */
    private static final String[] PHONENUMBER_CONTACT_READ = {
            Phone._ID,
            Phone.NUMBER,
            Phone.TYPE
   };

    /**
     * Index 0, the raw contact id, becomes the contact's top-level "id"; index 1 becomes the name
     * row's own "id", followed by the display, family and given names.
     */
    private static final String[] DISPLAYNAME_CONTACT_READ = {
        Phone.RAW_CONTACT_ID,
        StructuredName._ID,
        StructuredName.DISPLAY_NAME,
        StructuredName.FAMILY_NAME,
        StructuredName.GIVEN_NAME
    };

    private static final String[] EAMIL_CONTACT_READ = {
        Email._ID, 
        Email.ADDRESS, 
        Email.TYPE
    };

    /**
     * Im.DATA comes out as "value" and Im.PROTOCOL as "type" in the JSON.
     */
    private static final String[] IM_CONTACT_READ = {
        Im._ID,
        Im.DATA,
        Im.PROTOCOL,
    };
    

    /**
     * saveContact pairs these with the item's "value" and "type", in that order.
     */
    private static final String[] PHONENUMBER_CONTACT_WRITE = {
        Phone.NUMBER,
        Phone.TYPE
   };

    /**
     * Matched by position with the request's displayName, familyName and givenName.
     */
    private static final String[] DISPLAYNAME_CONTACT_WRITE = {
        StructuredName.DISPLAY_NAME,
        StructuredName.FAMILY_NAME,
        StructuredName.GIVEN_NAME
    };

    private static final String[] EAMIL_CONTACT_WRITE = {
        Email.ADDRESS, 
        Email.TYPE
    };

    /**
     * saveContact writes the item's "type" into Im.PROTOCOL and always sets Im.TYPE to TYPE_OTHER.
     */
    private static final String[] IM_CONTACT_WRITE = {
        Im.DATA,
        Im.PROTOCOL,
        Im.TYPE
    };

    /**
     * Command names match case-insensitively; any other command is dropped without a callback.
     */
    public void dispatch(Context ctx, SDKJSExtensions jse, String cmd, String callBackID, String options) {
        
        if(cmd.equalsIgnoreCase("mtt.contacts.search")) {
            queryContact(ctx, jse, callBackID, options);
        } else if(cmd.equalsIgnoreCase("mtt.contacts.add")) {
            saveContact(ctx, jse, callBackID, options);
        }
    }
    
    /**
     * Options must be a JSON object with a "filter" string and may have a "multiple" boolean; null
     * options, a missing filter or unparsable JSON all report SDK_RESULT_JSON_EXCEPTION.
     */
    private void queryContact(Context ctx, SDKJSExtensions jse, String callBackID, String options) {
        if( null == options) {
            jse.notifyJSCallbackError(callBackID, SDKManager.SDK_RESULT_JSON_EXCEPTION);
            return;
        }
        ContentResolver resolver = ctx.getContentResolver();
        
        String filter = "";
        boolean multiple = false;
        try {
            JSONObject jso = new JSONObject(options);
            if(!jso.has("filter")) {
                jse.notifyJSCallbackError(callBackID, SDKManager.SDK_RESULT_JSON_EXCEPTION);
                return;
            }
            filter = jso.getString("filter");
            if(jso.has("multiple")) {
                // optBoolean gives false for a value that is not a boolean, so only true turns on
                // multiple results.
                multiple = jso.optBoolean("multiple");
            }
        } catch (JSONException e) {
            jse.notifyJSCallbackError(callBackID, SDKManager.SDK_RESULT_JSON_EXCEPTION);
            return;
        }
        final String[] PROJECTION = new String[] {
            Contacts._ID, 
            Contacts.HAS_PHONE_NUMBER,
            Contacts.DISPLAY_NAME,
       };

        // Prefix match on the display name through a bound argument: filter "Ann" becomes "Ann%",
        // matching "Anna" and "Annette", and an empty filter becomes "%", matching every contact.
        final String selection = Contacts.DISPLAY_NAME + " like ?";
        JSONArray array = new JSONArray();
        Cursor cursor = resolver.query(Contacts.CONTENT_URI, PROJECTION, selection, new String[]{filter + "%"}, null);
        while (cursor.moveToNext()) {
            String contactId = cursor.getString(cursor.getColumnIndex(Contacts._ID));
            // A contact with no Data rows comes back null and is skipped, so it neither appears in
            // the result nor ends the scan.
            JSONObject contact = getItemByContactId(resolver, contactId);
            if(null == contact) {
                continue;
            }
            array.put(contact);
            // Without multiple, the loop stops after the first contact that produced a result, so
            // the array holds at most one element.
            if(!multiple) {
                break;
            }
        }
        cursor.close();
        try {
            // When nothing matched, an empty array is still sent as a success.
            jse.notifyJSCallbackSuccess(callBackID, array, false);
        } catch(Exception e) {
            e.printStackTrace();
        }
    }
    
    /**
     * With no "id" or an id of 0 a new contact is created; otherwise the existing Data rows named
     * by each item's "id" are updated. Any exception during parsing or provider calls reports
     * SDK_RESULT_ERROR through the outer catch.
     */
    public void saveContact(Context ctx, SDKJSExtensions jse, String callBackID, String options) {
        if( null == options) {
            jse.notifyJSCallbackError(callBackID, SDKManager.SDK_RESULT_JSON_EXCEPTION);
            return;
        }
        
        try {
            JSONObject jso = new JSONObject(options);
            int id = 0;
            if(jso.has("id")) {
                id = jso.getInt("id");
            }
            
            JSONObject name = null;
            if(jso.has("name")) {
                name = jso.getJSONObject("name");;
            }

            JSONArray phoneNumbers = null;
            if(jso.has("phoneNumbers")) {
                phoneNumbers = jso.getJSONArray("phoneNumbers");;
            }

            JSONArray emails = null;
            if(jso.has("emails")) {
                emails = jso.getJSONArray("emails");;
            }

            JSONArray ims = null;
            if(jso.has("ims")) {
                ims = jso.getJSONArray("ims");;
            }  
            
            // This check runs only after every field has been read, so a field of the wrong JSON
            // type throws earlier and reports SDK_RESULT_ERROR instead of
            // SDK_RESULT_JSON_EXCEPTION.
            if(name ==null || phoneNumbers == null || phoneNumbers.length() == 0 ) {
                jse.notifyJSCallbackError(callBackID, SDKManager.SDK_RESULT_JSON_EXCEPTION);
                return;
            }
            
            String contactID = null;
            
            // A new contact first gets an empty raw contact, whose row id then serves as
            // RAW_CONTACT_ID for every Data insert in the batch.
            if(id == 0) {
                ContentValues values = new ContentValues();
                String accountName = null;
                // Account name and type are both put as null, so the raw contact is tied to no
                // account.
                values.put(RawContacts.ACCOUNT_NAME, accountName);
                values.put(RawContacts.ACCOUNT_TYPE, accountName);
                Uri rawContactUri = ctx.getContentResolver().insert(RawContacts.CONTENT_URI, values);
                long rawContactId = ContentUris.parseId(rawContactUri);
                // A parsed id of 0 is taken as a failed insert, and no Data rows are queued.
                if(0==rawContactId) {
                    jse.notifyJSCallbackError(callBackID, SDKManager.SDK_RESULT_ERROR);
                    return;
                }
                contactID = String.valueOf(rawContactId);

            } else {
                // For an existing contact this update runs at once, apart from the later batch, so
                // it is applied before any Data row changes.
                contactID = String.valueOf(id);
                ContentValues values = new ContentValues();
                values.put(Contacts.HAS_PHONE_NUMBER, "1");
                values.put(Contacts.DISPLAY_NAME, name.getString("displayName"));
                ctx.getContentResolver().update(Contacts.CONTENT_URI, values, Contacts._ID + "=?", new String[]{contactID});
            }
            
            // All Data inserts or updates gather here and go to the provider in a single
            // applyBatch call.
            ArrayList<ContentProviderOperation> operation_list = new ArrayList<ContentProviderOperation>();

            if(id == 0) {
                insertItemToContact( operation_list, CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE,
                        contactID, DISPLAYNAME_CONTACT_WRITE, 
                        new String[]{name.getString("displayName"), name.getString("familyName"),name.getString("givenName")});
            } else {
                // In update mode every item must carry the "id" of its own Data row, as returned
                // by a search; here that is the name row id (index 1 of DISPLAYNAME_CONTACT_READ).
                // A missing "id" throws and reports SDK_RESULT_ERROR.
                updateItemToContact(operation_list, name.getString("id"), DISPLAYNAME_CONTACT_WRITE,
                        new String[]{name.getString("displayName"), name.getString("familyName"),name.getString("givenName")});
            }
            if(null != phoneNumbers)
            for(int i=0; i<phoneNumbers.length(); i++) {
                JSONObject jtemp = phoneNumbers.getJSONObject(i);
                if(id == 0) {
                    insertItemToContact( operation_list, CommonDataKinds.Phone.CONTENT_ITEM_TYPE,
                            contactID, PHONENUMBER_CONTACT_WRITE, 
                            new String[]{jtemp.getString("value"), jtemp.getString("type")});
                } else {
                    updateItemToContact( operation_list, jtemp.getString("id"), 
                                        PHONENUMBER_CONTACT_WRITE, 
                                        new String[]{jtemp.getString("value"), jtemp.getString("type")});
                }                   
            }
            if(null != emails)
            for(int i=0; i<emails.length(); i++) {
                JSONObject jtemp = emails.getJSONObject(i);
                if(id == 0) {
                    insertItemToContact( operation_list, CommonDataKinds.Email.CONTENT_ITEM_TYPE,
                            contactID, EAMIL_CONTACT_WRITE, 
                            new String[]{jtemp.getString("value"), jtemp.getString("type")});
                } else {
                    updateItemToContact(operation_list, jtemp.getString("id"), 
                                        EAMIL_CONTACT_WRITE, 
                                        new String[]{jtemp.getString("value"), jtemp.getString("type")});
                }
            }
            if(null != ims)
            for(int i=0; i<ims.length(); i++) {
                JSONObject jtemp = ims.getJSONObject(i);
                if(id == 0) {
                    insertItemToContact( operation_list, CommonDataKinds.Im.CONTENT_ITEM_TYPE,
                            contactID, IM_CONTACT_WRITE, 
                            new String[]{jtemp.getString("value"), jtemp.getString("type"), String.valueOf(CommonDataKinds.Im.TYPE_OTHER)});
                } else {
                    updateItemToContact(operation_list, jtemp.getString("id"), 
                                        IM_CONTACT_WRITE, 
                                        new String[]{jtemp.getString("value"), jtemp.getString("type"), String.valueOf(CommonDataKinds.Im.TYPE_OTHER)});
                }
            }

            // The authority string names the contacts provider; success is reported only after the
            // batch returns without throwing.
            ctx.getContentResolver().applyBatch("com.android.contacts", operation_list);
            jse.notifyJSCallbackSuccess(callBackID, "", false);

        }catch(Exception e) {
            jse.notifyJSCallbackError(callBackID, SDKManager.SDK_RESULT_ERROR);
        }
        
    }

    /**
     * Options is used as a raw name prefix, not as JSON. Each matching contact's raw contacts are
     * deleted at once, and when at least one was removed, a delete of that contact's Data rows is
     * queued. The queue is applied after the cursor closes, its errors are only printed, and no
     * reply is sent through jse.
     */
    public void deleteContact(Context ctx, SDKJSExtensions jse, String callBackID, String options) {
        ContentResolver resolver = ctx.getContentResolver();
        
        final String[] PROJECTION = new String[] {
                Contacts._ID, 
                Contacts.HAS_PHONE_NUMBER,
                Contacts.DISPLAY_NAME,
           };
        
        ArrayList<ContentProviderOperation> operation_list = new ArrayList<ContentProviderOperation>();
        final String selection = Contacts.DISPLAY_NAME + " like ?";
        Cursor cursor = resolver.query(Contacts.CONTENT_URI, PROJECTION, selection, new String[]{options + "%"}, null);
        while (cursor.moveToNext()) {
            String contactId = cursor.getString(cursor.getColumnIndex(Contacts._ID));
            int number = resolver.delete(RawContacts.CONTENT_URI,RawContacts.CONTACT_ID + "=?",new String[]{contactId});

            if (number > 0) {
                deleteItemToContact(operation_list, contactId);
            }
        }
        cursor.close();
        if (operation_list.size() > 0) {
            try {
                resolver.applyBatch("com.android.contacts", operation_list);
            } catch(Exception e) {
                e.printStackTrace();
            }
        }
    }
    
    /**
     * Queries every Data column (null projection) of one contact. out stays null until the first
     * row, so a contact with no rows returns null. A contact with one name row and two phone rows
     * yields a filled name, two phoneNumbers entries and empty emails and ims.
     */
    public JSONObject getItemByContactId(ContentResolver resolver,String contactId) {
        Cursor dataCursor = resolver.query(Data.CONTENT_URI, null,
                Data.CONTACT_ID + "=?", new String[] { contactId }, null);
        JSONObject out = null;
        JSONArray phoneNumbers = null;
        JSONObject name = null;
        JSONArray emails = null;
        JSONArray ims = null;
        try {
            while (dataCursor.moveToNext()) { 
                // The first row of any MIME type creates every container, so even a contact with
                // only unlisted row types returns a non-null object with empty arrays.
                if(out == null) {
                    out = new JSONObject();
                    name = new JSONObject();
                    phoneNumbers = new JSONArray();
                    emails = new JSONArray();
                    ims = new JSONArray();
                }
                
                String type = dataCursor.getString(dataCursor.getColumnIndex(Data.MIMETYPE));
                if (CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE.equals(type)) { 
                    String data[] = getItemFromContact(dataCursor, DISPLAYNAME_CONTACT_READ);
                    // Taken from the name row's RAW_CONTACT_ID; if a contact has several name
                    // rows, the last one read wins.
                    out.put("id", data[0]);
                    name.put("id", data[1]);
                    name.put("displayName", data[2]);
                    name.put("familyName", data[3]);
                    name.put("givenName", data[4]);
                } else if (CommonDataKinds.Phone.CONTENT_ITEM_TYPE.equals(type)) { 
                    String data[] = getItemFromContact(dataCursor, PHONENUMBER_CONTACT_READ);
                    JSONObject temp = new JSONObject();
                    temp.put("id", data[0]);
                    temp.put("value", data[1]);
                    temp.put("type", data[2]);
                    phoneNumbers.put(temp);
                } else if (CommonDataKinds.Email.CONTENT_ITEM_TYPE.equals(type)) { 
                    String data[] = getItemFromContact(dataCursor, EAMIL_CONTACT_READ);
                    JSONObject temp = new JSONObject();
                    temp.put("id", data[0]);
                    temp.put("value", data[1]);
                    temp.put("type", data[2]);
                    emails.put(temp);
                } else if (CommonDataKinds.Im.CONTENT_ITEM_TYPE.equals(type)) { 
                    String data[] = getItemFromContact(dataCursor, IM_CONTACT_READ);
                    JSONObject temp = new JSONObject();
                    temp.put("id", data[0]);
                    temp.put("value", data[1]);
                    temp.put("type", data[2]);
                    ims.put(temp);
                }
            }
            // The arrays are attached only after the loop, so an exception thrown inside it
            // returns out without these keys.
            if(out!=null) {
                out.put("name", name);
                out.put("emails", emails);
                out.put("phoneNumbers", phoneNumbers);
                out.put("ims", ims);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        dataCursor.close();
        return out;
    }
    
    /**
     * Reads the named columns from the cursor's current row and puts "" in place of null, so the
     * JSON never holds null fields; the result has one entry per projection column.
     */
    private String[] getItemFromContact(Cursor c, String[] PROJECTION_CONTACT) {
        String[] contentValue = new String[PROJECTION_CONTACT.length];
        for( int i=0; i<contentValue.length; i++ ) {
            String s = c.getString(c.getColumnIndex(PROJECTION_CONTACT[i]));
            if(null == s) {
                contentValue[i] = "";
            } else {
                contentValue[i] = s;
            }
        }
        return contentValue;
    } 

    private void insertItemToContact( ArrayList<ContentProviderOperation> operation_list, 
                                    String type,
                                    String contactId,
                                    final String[] PROJECTION_CONTACT, 
                                    String[] item) {
        // item must hold at least as many values as PROJECTION_CONTACT, since values are matched
        // by index.
        ContentProviderOperation.Builder builder = ContentProviderOperation
                .newInsert(android.provider.ContactsContract.Data.CONTENT_URI);
        // Lets the provider yield between operations when a batch is long.
        builder.withYieldAllowed(true);
        builder.withValue(android.provider.ContactsContract.Data.RAW_CONTACT_ID, contactId);
        builder.withValue(android.provider.ContactsContract.Data.MIMETYPE, type);
        for( int i=0; i<PROJECTION_CONTACT.length; i++ ) {
            builder.withValue(PROJECTION_CONTACT[i], item[i]);
        }
        operation_list.add(builder.build());
    }
    
    private void updateItemToContact( ArrayList<ContentProviderOperation> operation_list, 
                        String id,
                        final String[] PROJECTION_CONTACT, 
                        String[] item) {
        // Targets a single Data row by its _ID; RAW_CONTACT_ID and MIMETYPE are left unchanged.
        ContentProviderOperation.Builder builder = ContentProviderOperation
                .newUpdate(android.provider.ContactsContract.Data.CONTENT_URI);
        builder.withSelection(android.provider.ContactsContract.Data._ID + "=?", new String[] {
            String.valueOf(id)});
        
        for( int i=0; i<PROJECTION_CONTACT.length; i++ ) {
            builder.withValue(PROJECTION_CONTACT[i], item[i]);
        }
        operation_list.add(builder.build());
    }

    private void deleteItemToContact( ArrayList<ContentProviderOperation> operation_list, 
                        String id) {
        // Selects by CONTACT_ID, so every Data row of the contact is removed, not one row.
        operation_list.add(ContentProviderOperation.newDelete(android.provider.ContactsContract.Data.CONTENT_URI)
            .withSelection(android.provider.ContactsContract.Data.CONTACT_ID + "=?",new String[]{String.valueOf(id)})  
            .build());

    }
}
