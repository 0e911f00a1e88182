/*
 * Lets the user pick where songs come from for the target folder passed in the intent. It lists
 * every stored folder except the target, a local-search entry and a downloads entry showing how
 * many songs are downloaded. Picking a folder or the downloads entry opens the choose screen with
 * the target, the source (none for downloads) and the came-from-empty flag, then finishes. Cancel
 * either finishes or, when the flag is set, reopens the matching folder screen first.
 */
package com.fendevel.qmtt.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fendevel.qmtt.BaseActivity;
import com.fendevel.qmtt.R;
import com.fendevel.qmtt.adapter.TypesListAdapter;
import com.fendevel.qmtt.database.DBManager;
import com.fendevel.qmtt.entity.QMTTFolder;

import java.util.ArrayList;
import java.util.List;

/**
 *
 * @ClassName AddSongsActivity
 *
 * @Description 添加歌曲 
 *
 */
public class AddSongsActivity extends BaseActivity implements View.OnClickListener,AdapterView.OnItemClickListener {

    private TextView mCancel;
    private LinearLayout mSearchButton;
    
    private RelativeLayout mDownloadLayout;
    private ListView mMyTypeListview;
    private TextView mDownloadCount;
    
    /**
     * Read from the "add_songs_empty" extra, defaulting to false; it picks the cancel behaviour
     * and is passed on to the choose screen.
     */
    private boolean mFromEmpty;
	/**
	 * The target folder. It is required, because the name filter, cancel and every navigation path
	 * read it.
	 */
	private QMTTFolder mFolder;
	private final List<QMTTFolder> mFolders = new ArrayList<QMTTFolder>();
	private TypesListAdapter mFolderAdapter;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_songs);

        init();
    }

    private void init() {
        
    	// The intent must carry extras containing "add_songs"; otherwise getExtras() returns null
    	// and this line throws.
    	mFolder = (QMTTFolder) getIntent().getExtras().getSerializable("add_songs");
    	mFromEmpty = getIntent().getBooleanExtra("add_songs_empty", false);
        mMyTypeListview = (ListView) findViewById(R.id.add_songs_my_type_list);
        
        // Removes the target from the list so it cannot be picked as its own source. The match is
        // by folder name, and the loop stops at the first hit, so with duplicate names only one
        // entry is removed.
        mFolders.addAll(DBManager.getInstance(this).getTypes());
        for (int i = 0;i < mFolders.size();i++) {
        	if(mFolders.get(i).getFolderName().equals(mFolder.getFolderName())){
	        	mFolders.remove(i);
	        	break;
        	}
        }

        // The adapter shares mFolders, so a clicked position indexes the same filtered list.
        mFolderAdapter= new TypesListAdapter(this, mFolders);
        mMyTypeListview.setAdapter(mFolderAdapter);
        mMyTypeListview.setOnItemClickListener(this);
        
        mCancel = (TextView) findViewById(R.id.add_songs_head_cancel);
        mCancel.setOnClickListener(this);
        
        mSearchButton = (LinearLayout) findViewById(R.id.add_songs_search_layout);
        mSearchButton.setOnClickListener(this);
        
        mDownloadLayout = (RelativeLayout)findViewById(R.id.add_songs_download_layout);
        mDownloadLayout.setOnClickListener(this);
        
        mDownloadCount = (TextView)findViewById(R.id.add_songs_download_info_count);
        // The count is joined with a suffix, for example 12 downloaded songs gives "12首".
        mDownloadCount.setText(DBManager.getInstance(this).getAllDownloadSongs().size()+"首");

    }

	@Override
    public void onClick(View v) {
		switch(v.getId()) {
        case R.id.add_songs_head_cancel:
            // Coming from an empty playlist, the previous screen is reopened: the folder details
            // screen when the folder already has files, otherwise the empty-playlist screen.
            if(mFromEmpty){
        		if(mFolder.getFilesCount()>0){
        			Intent intent = new Intent(this, FolderDetailsActivity.class);
        			Bundle b = new Bundle();
        			b.putSerializable("folder_details", mFolder);
        			intent.putExtras(b);
        			startActivity(intent);
        		}else{
					Intent emptyIntent = new Intent(this, EmptyPlayListDetailsActivity.class);
		        	Bundle b = new Bundle();
		        	b.putSerializable("playlist_details", mFolder);
		        	emptyIntent.putExtras(b);
		        	startActivity(emptyIntent);
				}
        		// Both branches finish, so this screen leaves the back stack either way.
        		finish();
        	}else{
        		finish();
        	}
            break;
        case R.id.add_songs_search_layout:
        	// Search does not finish this screen, so Back from search returns here.
        	Intent searchIntent = new Intent(this,SearchLocalSongsActivity.class);
        	Bundle b = new Bundle();
        	b.putSerializable("search_local_to", mFolder);
        	searchIntent.putExtras(b);
            startActivity(searchIntent);
            break;
        case R.id.add_songs_download_layout:
        	// No "choose_from" is put in this bundle, which ChooseSongsActivity reads as a request
        	// to list all downloaded songs.
        	Intent intent = new Intent(this, ChooseSongsActivity.class);
        	Bundle chooseBundle = new Bundle();
        	chooseBundle.putSerializable("choose_to", mFolder);
        	intent.putExtras(chooseBundle);
        	intent.putExtra("choose_from_empty", mFromEmpty);
        	startActivity(intent);
        	finish();
        	break;
        }
    }

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		
        Intent intent = new Intent(this, ChooseSongsActivity.class);
        Bundle b = new Bundle();
        // The position indexes mFolders after the target was removed, matching what the list
        // shows.
        b.putSerializable("choose_from", mFolders.get(position));
        b.putSerializable("choose_to", mFolder);
        intent.putExtras(b);
    	intent.putExtra("choose_from_empty", mFromEmpty);
        
        startActivity(intent);
        finish();
	}
}
