/*
 * Shows a full-screen animated ghost, a shake, a one-second vibration and a sound a set delay
 * after the user touches the screen, and gives a menu to pick the ghost, set the delay, go back to
 * random picks or exit. A touch sets TOUCH and posts a runnable that calls addView and then
 * mediaplayer(). addView picks the frame animation and stores randomGhost, and mediaplayer() reads
 * PERSON and randomGhost to pick the matching asset sound. PERSON, TAG, sTIME and TOUCH are fields
 * shared by the menu dialogs, the touch handler and these delayed runnables, which all run on the
 * main thread through handler. The activity also loads interstitial ads, registers through
 * GCMRegistrar when isInstall reports the package, stores a rating flag in preferences and reports
 * resume and pause to MobclickAgent.
 */
package com.Chen.scarefun;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;
import android.graphics.drawable.AnimationDrawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Vibrator;
import android.util.Log;
import android.view.Display;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.google.android.gcm.GCMRegistrar;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.umeng.analytics.MobclickAgent;

import java.io.IOException;

/**
 * All state lives in instance fields except interstitial2, which is static and is replaced by each
 * onCreate.
 */
public class MainActivity extends Activity {
	/**
	 * Rate() opens this URI through an ACTION_VIEW intent.
	 */
	private static final String APP_MARKET = "market://details?id=com.Chen.scarefun";
	public static final String SHARED_MAIN_XML = "main.xml";
	public static final String SHARED_MAIN = "main";
	
	//RATING設定如果rate的話不用再彈出對話框
	public static final String KEY_IF_RATING = "rating";
	

	
	/**
	 * Picks the cell layout in Adapter.getView: 0, the default, inflates item and 1 inflates
	 * item2. ChDialog sets 1 before it builds its adapter.
	 */
	private int ADAPTER;
	private RelativeLayout relativeLayout;
	/**
	 * The full display size in pixels, read in onCreate. addView sizes the ghost image to it.
	 */
	private int screenHeight;
	private int screenWidth;
	private ImageView imageView;
	private int TAG = 0;
	private Adapter adapter;
	/**
	 * 0 means a random ghost on each touch. 1 to 10 fix the frame in addView and the sound in
	 * mediaplayer(). ChDialog sets it and the RANDOM item resets it.
	 */
	private int PERSON = 0;
	private int VOICE = 0;
	private AlertDialog dialog;
	private Handler handler;
	/**
	 * 0 until addView first runs, then 1 to 10. addView writes it and mediaplayer() reads it in
	 * the same runnable.
	 */
	private int randomGhost;
	/**
	 * Milliseconds the ghost stays visible before addView's second runnable hides it and sets
	 * TOUCH back to 0.
	 */
	private int duration = 7000;
	/**
	 * Delay in milliseconds from a touch to the ghost. EtDialog sets it to the seek bar progress
	 * times 1000, so progress 5 gives 5000.
	 */
	private int sTIME = 3000;
	/**
	 * 1 from an accepted ACTION_DOWN until the hide runnable in addView runs, and touches in
	 * between are ignored. With the defaults, one touch blocks new ones for 3000 + 7000 = 10000
	 * ms.
	 */
	private int TOUCH = 0;
	
	/**
	 * Opened in onCreate. In this class it holds only KEY_IF_RATING.
	 */
	SharedPreferences mShared = null;
	
	/**
	 * One player is reused for every sound. mediaplayer() resets it before each asset and
	 * onDestroy releases it.
	 */
	private MediaPlayer mediaplayer;
	/**
	 * Set while addGCM's server registration runs and cleared in onPostExecute, so onDestroy
	 * cancels only a task that has not finished.
	 */
	AsyncTask<Void, Void, Void> mRegisterTask;
	public Handler mHandler = new Handler() {
		
		@Override
		public void handleMessage(Message msg) {

			super.handleMessage(msg);
		}
	};
	
	/**
	 * The menu interstitial. Each call to ad() replaces it with a new object.
	 */
	InterstitialAd interstitial;
	
	/**
	 * Static, so all instances share it. Each onCreate replaces it and starts a load, and
	 * MyshowDialog shows it only if that load has finished.
	 */
	private static InterstitialAd interstitial2;

	/**
	 * The exit ad starts loading first, then GCM registration runs. handler is created here on the
	 * main thread, so every runnable posted to it runs there too.
	 */
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		
		// 顯示每次離開的廣告
		interstitial2 = new InterstitialAd(this);
		interstitial2.setAdUnitId("YOUR_EXIT_INTERSTITIAL_AD_UNIT_ID");
	    interstitial2.setAdListener(new AdListener() {
	      public void onAdFailedToLoad(int errorCode) {
	      }
	 
	      public void onAdLoaded() {
	      }
	    });
	    
	    AdRequest adRequest = new AdRequest.Builder().build();
	 
	    // Begin loading your interstitial.
	    interstitial2.loadAd(adRequest);
		
		addGCM();
		
		mShared = getSharedPreferences(SHARED_MAIN, MODE_PRIVATE);
		relativeLayout = (RelativeLayout) findViewById(R.id.container);
		mediaplayer = new MediaPlayer();
		WindowManager manager = getWindowManager();
		Display display = manager.getDefaultDisplay();
		screenWidth = display.getWidth();
		screenHeight = display.getHeight();
		handler = new Handler();
		
		
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Item IDs 1, 2, 4 and 5 are matched in onOptionsItemSelected. No item uses ID 3.
		menu.add(Menu.NONE, 1, 1, "CHOICE GHOST");
		menu.add(Menu.NONE, 2, 2, "SET TIME");
		menu.add(Menu.NONE, 4, 4, "\tRANDOM ");
		menu.add(Menu.NONE, 5, 5, "EXIT");

		return super.onCreateOptionsMenu(menu);
	}

	
	/**
	 * Builds a new menu interstitial on every call and shows it through displayInterstitial as
	 * soon as it loads. A failed load is ignored. The CHOICE GHOST, SET TIME and RANDOM items call
	 * it before their own action.
	 */
	private void ad(){
		interstitial = new InterstitialAd(this);
		interstitial .setAdUnitId("YOUR_MENU_INTERSTITIAL_AD_UNIT_ID");
	    interstitial.setAdListener(new AdListener() {
	      public void onAdLoaded() {
	        displayInterstitial();
	      }

	      public void onAdFailedToLoad(int errorCode) {
	      }
	    });
	    
	    AdRequest adRequest = new AdRequest.Builder().build();
	 
	    // Begin loading your interstitial.
	    interstitial.loadAd(adRequest);
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		
		// Each case does its work and then falls through to super, whose result is returned.
		// Unknown IDs do nothing here.
		switch (item.getItemId()) {
		case 1:
			ad();
			ChDialog();
			break;
		case 2:
			ad();
			EtDialog();
			break;
		// RANDOM returns to random ghost selection. PERSON 0 makes addView and mediaplayer() use a
		// randomGhost.
		case 4:
			ad();
			TAG = 0;
			VOICE = 0;
			PERSON = 0;
			break;
		case 5:
			
			// The rating prompt is shown only until Rate() has stored the flag. After that, EXIT
			// asks for confirmation with ExDialog.
			if(!mShared.getBoolean(KEY_IF_RATING, false)){
				MyshowDialog();
			} else {
				ExDialog();
			}
			break;
		}

		return super.onOptionsItemSelected(item);
	}

	/**
	 * Shows a two-column grid of ten ghost thumbnails in a dialog kept in the dialog field. The
	 * click listener dismisses that field, so the field must hold this dialog before a cell can be
	 * clicked.
	 */
	public void ChDialog() {
		GridView gridView = new GridView(this);
		gridView.setNumColumns(2);
		gridView.setVerticalSpacing(5);
		gridView.setHorizontalSpacing(5);
		gridView.setBackgroundColor(getResources().getColor(R.color.whit));
		// Set before the adapter is attached, so getView inflates item2 for these cells.
		ADAPTER = 1;
		adapter = new Adapter(new int[] { R.drawable.t_g_1,
				R.drawable.t_g_2, R.drawable.t_g_3, R.drawable.t_g_4,
				R.drawable.t_g_5, R.drawable.t_g_6, R.drawable.t_g_9,
				R.drawable.t_g_10, R.drawable.t_g_11, R.drawable.t_g_12 });
		gridView.setAdapter(adapter);
		dialog = new AlertDialog.Builder(this).create();
		dialog.setView(gridView, 0, 0, 0, 0);
		dialog.show();

		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1,
					int position, long id) {
				// Position p sets PERSON to p + 1 and TAG to 0. For example, the seventh cell
				// (position 6, thumbnail t_g_9) sets PERSON 7, so addView shows frame7 and
				// mediaplayer() plays music_18. A touch that is already waiting also gets the new
				// choice, because addView reads PERSON when it runs.
				switch (position) {
				case 0:
					Log.e("POSITION1", position + "");
					PERSON = 1;
					TAG = 0;
					dialog.dismiss();
					break;
				case 1:
					Log.e("POSITION2", position + "");
					PERSON = 2;
					TAG = 0;
					dialog.dismiss();
					break;
				case 2:
					Log.e("POSITION3", position + "");
					PERSON =3;
					TAG = 0;
					dialog.dismiss();
					break;
				case 3:
					Log.e("POSITION4", position + "");
					PERSON = 4;
					TAG = 0;
					dialog.dismiss();
					break;
					
				case 4:
					PERSON = 5;
					TAG = 0;
					dialog.dismiss();
					break;
					
				case 5:
					PERSON = 6;
					TAG = 0;
					dialog.dismiss();
					break;
				
				case 6:
					PERSON = 7;
					TAG = 0;
					dialog.dismiss();
					break;
				
				case 7:
					PERSON = 8;
					TAG = 0;
					dialog.dismiss();
					break;
				
				case 8:
					PERSON = 9;
					TAG = 0;
					dialog.dismiss();
					break;
				case 9:
					PERSON = 10;
					TAG = 0;
					dialog.dismiss();
					break;
					
				}
			}
		});

	}

	/**
	 * Wraps the edit layout's seek bar in a dialog. Only YES writes sTIME, and CANCEL leaves it
	 * unchanged.
	 */
	public void EtDialog() {
		// This local Builder hides the dialog field, which still points at the ghost chooser.
		AlertDialog.Builder dialog = new AlertDialog.Builder(this);
		dialog.setTitle("SETTING TIME");
		View view = LayoutInflater.from(this).inflate(R.layout.edit, null);
		
		final SeekBar seekBar = (SeekBar) view.findViewById(R.id.seekbar);
		final TextView text = (TextView) view.findViewById(R.id.text);
		// The progress is set before the listener is attached, so this call does not update the
		// label. The label changes only once the bar moves, and the bar starts here whatever sTIME
		// currently is.
		seekBar.setProgress(120);
		seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			
			@Override
			public void onStopTrackingTouch(SeekBar arg0) {
				
			}
			
			@Override
			public void onStartTrackingTouch(SeekBar arg0) {
				
			}
			
			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromTouch) {
				text.setText("Current time " + progress + " Second");
				
			}
		});
		
		
		dialog.setView(view);
		dialog.setPositiveButton("YES", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface arg0, int arg1) {
				// Read when YES is pressed. Progress 0 gives sTIME 0, which posts the ghost with
				// no delay. A touch already waiting keeps the delay it was posted with.
				int time = seekBar.getProgress();
				Log.e("TMIE", time+"");
				
					sTIME = time * 1000;
					
				
			}
		});
		dialog.setNegativeButton("CANCEL", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface arg0, int arg1) {

			}
		});

		dialog.show();

	}
	
	
	/**
	 * Confirms exit: YES finishes the activity and NO only closes the dialog. EXIT uses it once
	 * the rating flag is stored.
	 */
	public void ExDialog(){
		AlertDialog.Builder dialog = new AlertDialog.Builder(this);
		dialog.setTitle("EXIT");
		dialog.setMessage("Are you sure you want to exit?");
		dialog.setPositiveButton("YES", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface arg0, int arg1) {
				finish();
				
			}
		});
		dialog.setNegativeButton("NO", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface arg0, int arg1) {

			}
		});

		dialog.show();
	}

	/**
	 * Returns true for every event, so the activity keeps receiving the rest of each gesture. Only
	 * an ACTION_DOWN while TOUCH is 0 schedules anything.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		
		
		if (TOUCH == 0) {
			int action = event.getAction();
			if (action == MotionEvent.ACTION_DOWN) {
				
				TOUCH = 1;
				// The image and the sound both fire sTIME ms after the touch, and addView runs
				// first. The order matters because addView stores the randomGhost that mediaplayer()
				// reads when PERSON is 0.
				handler.postDelayed(new Runnable() {

					public void run() {
						// Every path shown sets TAG to 0, so addView always runs here. If it were
						// skipped, mediaplayer() would reuse the previous randomGhost, and TOUCH would
						// never be reset.
						if (TAG == 0) {
							addView();
						}
						// An IOException from an asset is printed and dropped. By then the ghost
						// from addView is already showing, and TOUCH still resets after duration.
						try {
							mediaplayer();
						} catch (IOException e) {
							e.printStackTrace();
						}
					}
				}, sTIME);

			}

		}
		return true;
	}

	/**
	 * Replaces the container's content with one full-screen ImageView. The view plays the chosen
	 * frame animation once, shakes and vibrates for a second. After duration it is hidden and
	 * touches are accepted again.
	 */
	public void addView() {
		
		// Math.random() is in [0, 1), so randomGhost is always 1..10. For example, 0.37 * 10 = 3.7
		// gives 3 + 1 = 4. The value is kept in a field so mediaplayer() can pick the matching sound.
		randomGhost = ((int) (Math.random() * 10) + 1);
		
		imageView = new ImageView(this);
		AnimationDrawable animationDrawable = new AnimationDrawable();
		// With PERSON 0, randomGhost picks the frame. Otherwise PERSON picks it and the new
		// randomGhost goes unused. In both cases value n maps to the frame with that number, and 1
		// maps to frame. A PERSON outside 0 to 10 would leave the empty AnimationDrawable created
		// above.
		if (PERSON == 0) {
			if (randomGhost == 1) {
				animationDrawable = (AnimationDrawable) getResources()
						.getDrawable(R.drawable.frame);
			} else if (randomGhost == 2) {
				animationDrawable = (AnimationDrawable) getResources()
						.getDrawable(R.drawable.frame2);
			} else if (randomGhost == 3) {
				animationDrawable = (AnimationDrawable) getResources()
						.getDrawable(R.drawable.frame3);
			} else if (randomGhost == 4) {
				animationDrawable = (AnimationDrawable) getResources()
						.getDrawable(R.drawable.frame4);
			} else if (randomGhost == 5) {
				animationDrawable = (AnimationDrawable) getResources()
						.getDrawable(R.drawable.frame5);
			} else if (randomGhost == 6) {
				animationDrawable = (AnimationDrawable) getResources()
						.getDrawable(R.drawable.frame6);
			} else if (randomGhost == 7) {
				animationDrawable = (AnimationDrawable) getResources()
						.getDrawable(R.drawable.frame7);
			} else if (randomGhost == 8) {
				animationDrawable = (AnimationDrawable) getResources()
						.getDrawable(R.drawable.frame8);
			} else if (randomGhost == 9) {
				animationDrawable = (AnimationDrawable) getResources()
						.getDrawable(R.drawable.frame9);
			} else if (randomGhost == 10) {
				animationDrawable = (AnimationDrawable) getResources()
						.getDrawable(R.drawable.frame10);
			}

		} else if (PERSON == 1) {
			
				animationDrawable = (AnimationDrawable) getResources()
						.getDrawable(R.drawable.frame);
			
		}
		else if (PERSON == 2) {
			
			animationDrawable = (AnimationDrawable) getResources()
					.getDrawable(R.drawable.frame2);
		
	}
		else if (PERSON == 3) {
			
			animationDrawable = (AnimationDrawable) getResources()
					.getDrawable(R.drawable.frame3);
		
	}
		else if (PERSON == 4) {
			
			animationDrawable = (AnimationDrawable) getResources()
					.getDrawable(R.drawable.frame4);
		
	}
		else if (PERSON == 5) {
			
			animationDrawable = (AnimationDrawable) getResources()
					.getDrawable(R.drawable.frame5);
		
	}
		else if (PERSON == 6) {
			
			animationDrawable = (AnimationDrawable) getResources()
					.getDrawable(R.drawable.frame6);
		
	}
		else if (PERSON == 7) {
			
			animationDrawable = (AnimationDrawable) getResources()
					.getDrawable(R.drawable.frame7);
		
	}
		else if (PERSON == 8) {
			
			animationDrawable = (AnimationDrawable) getResources()
					.getDrawable(R.drawable.frame8);
		
	}
		else if (PERSON == 9) {
			
			animationDrawable = (AnimationDrawable) getResources()
					.getDrawable(R.drawable.frame9);
		
	}
		else if (PERSON == 10) {
			
			animationDrawable = (AnimationDrawable) getResources()
					.getDrawable(R.drawable.frame10);
		
	}
		
		// Plays the frames once and stops on the last one instead of looping.
		animationDrawable.setOneShot(true);
		imageView.setBackgroundDrawable(animationDrawable);
		Animation shake = AnimationUtils.loadAnimation(this, R.anim.shake);

		// Full display size in pixels, as measured in onCreate.
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
				screenWidth, screenHeight);
		
		
		
		// Clearing the container first keeps at most one ghost in it. This is needed because the
		// previous image is only set GONE, never removed.
		relativeLayout.removeAllViews();
		
		relativeLayout.addView(imageView, params);
		
		animationDrawable.start();
		
		imageView.startAnimation(shake);
		
		// vibrate requires the VIBRATE permission and throws SecurityException without it.
		Vibrator myVibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
		myVibrator.vibrate(1000); // 震動一秒鐘		
		
		

		// The runnable reads the imageView field when it runs, not when it is posted. TOUCH gating
		// keeps a newer addView from replacing the field first, because a new touch is accepted
		// only after this runnable has run.
		handler.postDelayed(new Runnable() {

			@Override
			public void run() {
				imageView.setVisibility(View.GONE);
				imageView.destroyDrawingCache();
				TOUCH = 0;
			}
		}, duration);
		

	}

	/**
	 * Supplies drawable resource IDs to a GridView. getItem returns the boxed ID and getItemId
	 * returns the position.
	 */
	public class Adapter extends BaseAdapter {
		private int[] ID;

		public Adapter(int[] ID) {
			this.ID = ID;
		}

		@Override
		public int getCount() {
			return ID.length;
		}

		@Override
		public Object getItem(int position) {
			return ID[position];
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Inflates a new view on every call and ignores convertView. The layout depends on the
			// outer ADAPTER field as it is when the cell is drawn.
			if (ADAPTER == 0) {
				convertView = LayoutInflater.from(MainActivity.this).inflate(
						R.layout.item, null);
			} else if (ADAPTER == 1) {
				convertView = LayoutInflater.from(MainActivity.this).inflate(
						R.layout.item2, null);
			}
			// Both item layouts must contain an ImageView with the id image.
			ImageView imageview = (ImageView) convertView.findViewById(R.id.image);
			imageview.setImageResource(ID[position]);
			imageview.setBackgroundColor(getResources().getColor(R.color.whit));
			return convertView;
		}
	}

	/**
	 * Plays the sound paired with the frame addView chose. The asset names do not follow the frame
	 * numbers, so changing a frame in addView needs the matching change here. If PERSON is 0 and
	 * randomGhost is still 0 because addView never ran, no branch matches and nothing plays.
	 */
	public void mediaplayer() throws IOException {
		// Every branch below repeats one sequence: reset, open the asset, set the data source,
		// close the descriptor, prepare, start.
		Log.e("TAG", "mediaplayer");
		
		AssetManager assetManager = getAssets();
		
		if (PERSON == 0) {
			if (randomGhost == 1) {
				// reset returns the player to the idle state that setDataSource requires. Without
				// it, the second sound would throw IllegalStateException.
				mediaplayer.reset();
				// openFd throws IOException when the asset is missing, which ends the method
				// before anything plays. The start offset and length restrict playback to this
				// asset's bytes.
				AssetFileDescriptor fileDescriptor = assetManager.openFd("music_1.mp3");
				mediaplayer.setDataSource(fileDescriptor.getFileDescriptor(),
						fileDescriptor.getStartOffset(),
						fileDescriptor.getLength());
				// Closed once setDataSource has returned and before prepare.
				fileDescriptor.close();
				// prepare is synchronous and here runs on the main thread, which waits until the
				// file is ready.
				mediaplayer.prepare();
				mediaplayer.start();
				
			} else if (randomGhost == 2) {
				mediaplayer.reset();
				AssetFileDescriptor fileDescriptor = assetManager.openFd("music_10.mp3");
				mediaplayer.setDataSource(fileDescriptor.getFileDescriptor(),
						fileDescriptor.getStartOffset(),
						fileDescriptor.getLength());
				fileDescriptor.close();
				mediaplayer.prepare();
				mediaplayer.start();
			} else if (randomGhost == 3) {
				mediaplayer.reset();
				AssetFileDescriptor fileDescriptor = assetManager.openFd("music_13.mp3");
				mediaplayer.setDataSource(fileDescriptor.getFileDescriptor(),
						fileDescriptor.getStartOffset(),
						fileDescriptor.getLength());
				fileDescriptor.close();
				mediaplayer.prepare();
				mediaplayer.start();
			} else if (randomGhost == 4) {
				mediaplayer.reset();
				AssetFileDescriptor fileDescriptor = assetManager.openFd("music_2.mp3");
				mediaplayer.setDataSource(fileDescriptor.getFileDescriptor(),
						fileDescriptor.getStartOffset(),
						fileDescriptor.getLength());
				fileDescriptor.close();
				mediaplayer.prepare();
				mediaplayer.start();
			} else if (randomGhost == 5) {
				mediaplayer.reset();
				AssetFileDescriptor fileDescriptor = assetManager.openFd("music_17.mp3");
				mediaplayer.setDataSource(fileDescriptor.getFileDescriptor(),
						fileDescriptor.getStartOffset(),
						fileDescriptor.getLength());
				fileDescriptor.close();
				mediaplayer.prepare();
				mediaplayer.start();
			} else if (randomGhost == 6) {
				mediaplayer.reset();
				AssetFileDescriptor fileDescriptor = assetManager.openFd("music_15.mp3");
				mediaplayer.setDataSource(fileDescriptor.getFileDescriptor(),
						fileDescriptor.getStartOffset(),
						fileDescriptor.getLength());
				fileDescriptor.close();
				mediaplayer.prepare();
				mediaplayer.start();
			} else if (randomGhost == 7) {
				mediaplayer.reset();
				AssetFileDescriptor fileDescriptor = assetManager.openFd("music_18.mp3");
				mediaplayer.setDataSource(fileDescriptor.getFileDescriptor(),
						fileDescriptor.getStartOffset(),
						fileDescriptor.getLength());
				fileDescriptor.close();
				mediaplayer.prepare();
				mediaplayer.start();
			} else if (randomGhost == 8) {
				mediaplayer.reset();
				AssetFileDescriptor fileDescriptor = assetManager.openFd("music_17.mp3");
				mediaplayer.setDataSource(fileDescriptor.getFileDescriptor(),
						fileDescriptor.getStartOffset(),
						fileDescriptor.getLength());
				fileDescriptor.close();
				mediaplayer.prepare();
				mediaplayer.start();
			} else if (randomGhost == 9) {
				mediaplayer.reset();
				AssetFileDescriptor fileDescriptor = assetManager.openFd("music_9.mp3");
				mediaplayer.setDataSource(fileDescriptor.getFileDescriptor(),
						fileDescriptor.getStartOffset(),
						fileDescriptor.getLength());
				fileDescriptor.close();
				mediaplayer.prepare();
				mediaplayer.start();
			} else if (randomGhost == 10) {
				mediaplayer.reset();
				AssetFileDescriptor fileDescriptor = assetManager.openFd("music_10.mp3");
				mediaplayer.setDataSource(fileDescriptor.getFileDescriptor(),
						fileDescriptor.getStartOffset(),
						fileDescriptor.getLength());
				fileDescriptor.close();
				mediaplayer.prepare();
				mediaplayer.start();
			}
		}
		else if (PERSON == 1) {
			// The fixed choices use the same table as the random branch, so PERSON n plays what
			// randomGhost n would. For example, PERSON 4 and randomGhost 4 both play music_2.
			mediaplayer.reset();
			AssetFileDescriptor fileDescriptor = assetManager.openFd("music_1.mp3");
			mediaplayer.setDataSource(fileDescriptor.getFileDescriptor(),
					fileDescriptor.getStartOffset(),
					fileDescriptor.getLength());
			fileDescriptor.close();
			mediaplayer.prepare();
			mediaplayer.start();
		}
		else if (PERSON == 2) {
			mediaplayer.reset();
			AssetFileDescriptor fileDescriptor = assetManager.openFd("music_10.mp3");
			mediaplayer.setDataSource(fileDescriptor.getFileDescriptor(),
					fileDescriptor.getStartOffset(),
					fileDescriptor.getLength());
			fileDescriptor.close();
			mediaplayer.prepare();
			mediaplayer.start();
		}
		else if (PERSON == 3) {
			mediaplayer.reset();
			AssetFileDescriptor fileDescriptor = assetManager.openFd("music_13.mp3");
			mediaplayer.setDataSource(fileDescriptor.getFileDescriptor(),
					fileDescriptor.getStartOffset(),
					fileDescriptor.getLength());
			fileDescriptor.close();
			mediaplayer.prepare();
			mediaplayer.start();
		}
		else if (PERSON == 4) {
			mediaplayer.reset();
			AssetFileDescriptor fileDescriptor = assetManager.openFd("music_2.mp3");
			mediaplayer.setDataSource(fileDescriptor.getFileDescriptor(),
					fileDescriptor.getStartOffset(),
					fileDescriptor.getLength());
			fileDescriptor.close();
			mediaplayer.prepare();
			mediaplayer.start();
		}
		else if (PERSON == 5) {
			mediaplayer.reset();
			AssetFileDescriptor fileDescriptor = assetManager.openFd("music_17.mp3");
			mediaplayer.setDataSource(fileDescriptor.getFileDescriptor(),
					fileDescriptor.getStartOffset(),
					fileDescriptor.getLength());
			fileDescriptor.close();
			mediaplayer.prepare();
			mediaplayer.start();
		}
		else if (PERSON == 6) {
			mediaplayer.reset();
			AssetFileDescriptor fileDescriptor = assetManager.openFd("music_15.mp3");
			mediaplayer.setDataSource(fileDescriptor.getFileDescriptor(),
					fileDescriptor.getStartOffset(),
					fileDescriptor.getLength());
			fileDescriptor.close();
			mediaplayer.prepare();
			mediaplayer.start();
		}
		else if (PERSON == 7) {
			mediaplayer.reset();
			AssetFileDescriptor fileDescriptor = assetManager.openFd("music_18.mp3");
			mediaplayer.setDataSource(fileDescriptor.getFileDescriptor(),
					fileDescriptor.getStartOffset(),
					fileDescriptor.getLength());
			fileDescriptor.close();
			mediaplayer.prepare();
			mediaplayer.start();
		}
		else if (PERSON == 8) {
			mediaplayer.reset();
			AssetFileDescriptor fileDescriptor = assetManager.openFd("music_17.mp3");
			mediaplayer.setDataSource(fileDescriptor.getFileDescriptor(),
					fileDescriptor.getStartOffset(),
					fileDescriptor.getLength());
			fileDescriptor.close();
			mediaplayer.prepare();
			mediaplayer.start();
		}
		else if (PERSON == 9) {
			mediaplayer.reset();
			AssetFileDescriptor fileDescriptor = assetManager.openFd("music_9.mp3");
			mediaplayer.setDataSource(fileDescriptor.getFileDescriptor(),
					fileDescriptor.getStartOffset(),
					fileDescriptor.getLength());
			fileDescriptor.close();
			mediaplayer.prepare();
			mediaplayer.start();
		}
		else if (PERSON == 10) {
			mediaplayer.reset();
			AssetFileDescriptor fileDescriptor = assetManager.openFd("music_10.mp3");
			mediaplayer.setDataSource(fileDescriptor.getFileDescriptor(),
					fileDescriptor.getStartOffset(),
					fileDescriptor.getLength());
			fileDescriptor.close();
			mediaplayer.prepare();
			mediaplayer.start();
		}
		
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		// The first press of BACK opens the options menu, which holds EXIT. The event still goes
		// on to super.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			openOptionsMenu();
		}
		return super.onKeyDown(keyCode, event);
		
	}
	
	
	/**
	 * Shown from EXIT until the rating flag is stored. Both buttons finish the activity, and each
	 * first shows the exit interstitial if it has loaded. The positive button is Maybe Later and
	 * the negative one is Rate Now.
	 */
	public void MyshowDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setIcon(R.drawable.five_star);
		builder.setTitle("Rate Me");
		builder.setMessage("If this app inspire you,please rate me,thanks!");
		
		builder.setPositiveButton("Maybe Later", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {
				if (interstitial2.isLoaded()) {
					interstitial2.show();
				}
				finish();
			}
		});
		
		builder.setNegativeButton("Rate Now", new DialogInterface.OnClickListener() {
			
			public void onClick(DialogInterface dialog, int whichButton) {
				// Runs before finish, so the store page opens and the flag is stored before the
				// activity ends.
				Rate();	
				if (interstitial2.isLoaded()) {
					interstitial2.show();
				}
				finish();
			}
		});
		
		builder.create().show();
	}
	/**
	 * startActivity runs before the flag is written. If no app handles the URI and it throws, the
	 * flag stays unset and the rating prompt comes back at the next EXIT.
	 */
	public void Rate(){
		Uri uri = Uri.parse(APP_MARKET);
		Intent it = new Intent(Intent.ACTION_VIEW, uri);
		startActivity(it);
		
		SharedPreferences.Editor et = mShared.edit();
		et.putBoolean(KEY_IF_RATING, true);
		// commit writes synchronously, so the flag is stored before MyshowDialog calls finish.
		et.commit();
	}
	
	/**
	 * Called from the menu ad's onAdLoaded.
	 */
	public void displayInterstitial() {
	    // After showing, a new load is started on the same object. Its listener is replaced first,
	    // so that the next ad waits instead of being shown again from onAdLoaded.
	    if (interstitial.isLoaded()) {
	      interstitial.show();
	      // Load the next interstitial.
	      interstitial.setAdListener(new AdListener() {});
	      interstitial.loadAd(new AdRequest.Builder().build());
	    }
	  }
	
	
	@Override
	protected void onDestroy() {
		// Pending runnables are removed before the player is released. This way a delayed
		// mediaplayer() cannot reach a released player, and addView cannot touch the views of a
		// destroyed activity.
		if (mRegisterTask != null) {
			mRegisterTask.cancel(true);
		}
		handler.removeCallbacksAndMessages(null);
		mediaplayer.release();
		super.onDestroy();
	}
	
	/**
	 * Runs only when isInstall reports the package. An empty registration ID starts a new register
	 * call. An existing ID is passed to ServerUtilities.register on a background thread, and a
	 * false result unregisters.
	 */
	public void addGCM(){
		CheckPackage ckPackage = new CheckPackage();
		
		if (ckPackage.isInstall("com.google.android.gsf", this)) {
			final String regId = GCMRegistrar.getRegistrationId(this);
			final Activity activity = this;

			if (regId.equals("")) {
				GCMRegistrar.register(this, "YOUR_GCM_SENDER_ID");
			} else {

				mRegisterTask = new AsyncTask<Void, Void, Void>() {

					@Override
					protected Void doInBackground(Void... params) {

						boolean registered = ServerUtilities.register(activity,
								regId);

						if (!registered) {
							GCMRegistrar.unregister(activity);
						}

						return null;
					}

					@Override
					protected void onPostExecute(Void result) {
						// Cleared so that onDestroy finds no task to cancel once this one has
						// finished.
						mRegisterTask = null;
					}
				};
				// The three nulls fill the Void varargs, and doInBackground ignores them.
				mRegisterTask.execute(null, null, null);
			}
		}
	}
	
	
	@Override
	public void onResume() {
		super.onResume();
		// Paired with the onPause call below, so MobclickAgent sees each span while the activity
		// is in front.
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
}
