/*
 * Runs a dress-up game screen and the online features around it. onCreate records display metrics
 * into Cont, snaps them to a fixed logical size by density and shows the loading layout. The
 * handler is the hub: each message carries an int under the key "msg". Some values swap the whole
 * layout (1 to the intro view, 2 and 8 to the game view); others reset overlays and GameView state
 * after a NetSupport thread, started by a menu button next to a ProgressDialog, has finished.
 * Shakes reach gamev only in play mode. Sharing goes through message 10, a PNG screenshot and
 * SharObject, and onActivityResult completes the login step.
 */
package com.lantatro.magic.maker;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.Vibrator;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.brivevik.facebook.Session;
import com.brivevik.facebook.SessionState;
import com.google.ads.AdRequest;
import com.google.ads.AdSize;
import com.google.ads.AdView;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class SuperHeroMagicMakerActivity extends Activity  implements SensorEventListener{
    /**
     * These view fields are bound only in toGameView, so they stay null until the game layout has
     * been installed, and they are rebound on each later install.
     */
    TextView creatnew, instruction, mydesign, lastest, popular, search, about, submit, shakeText,title, soundcontrol, sharefb;   
    Button close, btn_done, btn_playagain, show, btn_lplayagain, btn_ratenow, btn_search, btn_imdone, btn_rclose, btn_rshow, btn_getRated, btn_searchclose, btn_submitclose;
    GameView gamev;
    RelativeLayout menu, shakeInst, wholeSubmitFrame, searchfream;
    LinearLayout mainView;
    ImageView leftLight, rightLight;
    Animation anml, anmr;
    public static Context context;
    LoadingView view;
    EditText enterName, enterEmail, searchName;
    /**
     * isOnGame marks active play; onSensorChanged needs it. isBeforeOnGame and soundFlag carry
     * play and music state across onPause and onResume. needAnimation tells handler cases 5 and 6
     * whether the search panel is open and needs to be closed.
     */
    boolean isOnGame, soundFlag, isBeforeOnGame, needAnimation;
    public static AssetManager manager;
    public static final int FIRE = 1;
    public static final int POUND = 2;
    public static final int STAR = 3;
    
    public AdView adView;
    MediaPlayer sound;
    
    /**
     * Compared against the scaled change in the summed acceleration computed in onSensorChanged.
     */
    private static final int SHAKE_THRESHOLD = 1300;
    SensorManager mSensorMgr;
    Sensor mSensor;
    /**
     * lastUpdate starts at 0, so the first reading sees a very large diffTime and therefore a
     * near-zero speed.
     */
    long lastUpdate, lastShakeTime = 0;
    float x, y, z, last_x = 0, last_y, last_z = 0;
    
    NetSupport ns;
    String searchN;
    SharObject sharobject;
    Dialog dialog;
    String picPath;
    
    String name, email;
    String gamename = "SuperHeroMagicMaker";
    String dataname = "SuperHeroMagicMaker";  					//For save info
    
    
    /**
     * Created on the thread that runs onCreate, so handleMessage runs on the UI thread. Background
     * NetSupport threads can send to it, and it may touch views. Values with no case, such as 13,
     * are ignored.
     */
    public final Handler handler = new Handler() {
    	@Override
        public void handleMessage(Message msg) {
              switch(msg.getData().getInt("msg")){
              case 1:
            	  isOnGame = false;
            	  toVedioView();
            	  break;
              case 2:
            	  // Clears the drawables of the layout being replaced before the game layout is
            	  // inflated. It does nothing while m_contentView is null.
            	  nullViewDrawablesRecursive(m_contentView);
            	  isOnGame = true;
            	  toGameView();
            	  break;
              // Restarts the two rotating light animations and shows the lights first if they were
              // hidden.
              case 3:           	  
        		  isOnGame = false;
        		  if(leftLight.getVisibility() == View.GONE) {
        			  leftLight.setVisibility(View.VISIBLE);
        		  }
        		  if(rightLight.getVisibility() == View.GONE) {
        			  rightLight.setVisibility(View.VISIBLE);
        		  }
        		  leftLight.startAnimation(anml);
        		  rightLight.startAnimation(anmr);
        		  break;
              case 4:
            	  // Closes the progress dialog and the submit panel, brings back the lights, and
            	  // offers the get-rated and play-again buttons.
            	  if(dialog!=null)dialog.dismiss();
            	  isOnGame = false;
            	  leftLight.setVisibility(View.VISIBLE);
        		  rightLight.setVisibility(View.VISIBLE);
        		  leftLight.startAnimation(anml);
        		  rightLight.startAnimation(anmr);
            	  
            	  wholeSubmitFrame.startAnimation(AnimationUtils.loadAnimation(SuperHeroMagicMakerActivity.this, R.anim.btn_off));
        		  wholeSubmitFrame.setVisibility(View.GONE);
            	  btn_getRated.setVisibility(View.VISIBLE);
        		  btn_lplayagain.setVisibility(View.VISIBLE);
            	  break;
              // Shows the connection error text with levelchange 5 and hides the action buttons.
              // The search panel is animated closed only when it was opened through the search
              // menu item.
              case 5:
            	  isOnGame = false;
            	  if(dialog!=null)dialog.dismiss();
            	  btn_done.setVisibility(View.GONE);
            	  btn_imdone.setVisibility(View.GONE);
            	  menu.setVisibility(View.GONE);
            	  gamev.loadst=0;
            	  gamev.ctotal=0;
            	  gamev.loadst=0;
            	  GameView.levelchange=5;
            	  gamev.text = "CONNECTION ERROR";
            	  show.setVisibility(View.VISIBLE);
            	  btn_rshow.setVisibility(View.VISIBLE);
            	  btn_playagain.setVisibility(View.GONE);
            	  btn_getRated.setVisibility(View.GONE);
            	  // needAnimation keeps its last value across the latest and popular buttons,
            	  // because only search and mydesign set it.
            	  if(needAnimation) {
            		  searchfream.startAnimation(AnimationUtils.loadAnimation(SuperHeroMagicMakerActivity.this, R.anim.btn_off));
                	  searchfream.setVisibility(View.GONE);
            	  }
            	  
            	  break;
              // Same reset as case 5, but with the no-design text. loadst is cleared once here,
              // while case 5 clears it twice.
              case 6:
            	  isOnGame = false;
            	  if(dialog!=null)dialog.dismiss();
            	  btn_done.setVisibility(View.GONE);
            	  btn_imdone.setVisibility(View.GONE);
            	  btn_playagain.setVisibility(View.GONE);
            	  btn_getRated.setVisibility(View.GONE);
            	  menu.setVisibility(View.GONE);
            	  show.setVisibility(View.VISIBLE);
            	  btn_rshow.setVisibility(View.VISIBLE);
            	  gamev.text = "NO DESIGN FOUND";
            	  gamev.ctotal=0;
            	  gamev.loadst=0;
            	  GameView.levelchange=5;
            	  if(needAnimation) {
            		  searchfream.startAnimation(AnimationUtils.loadAnimation(SuperHeroMagicMakerActivity.this, R.anim.btn_off));
                	  searchfream.setVisibility(View.GONE);
            	  }
            	  break;
              // Sets levelchange 50 with textid 0 and always closes the search panel, unlike cases
              // 5 and 6.
              case 7:
            	  isOnGame = false;
            	  if(dialog!=null)dialog.dismiss();
            	  btn_done.setVisibility(View.GONE);
            	  btn_imdone.setVisibility(View.GONE);
            	  gamev.loadst=0;
            	  gamev.textid=0;
            	  GameView.levelchange=50;
            	  searchfream.startAnimation(AnimationUtils.loadAnimation(SuperHeroMagicMakerActivity.this, R.anim.btn_off));
            	  searchfream.setVisibility(View.GONE);
            	break;
              // Runs when the intro image is tapped. toGameView must come first because it rebinds
              // show, menu and the buttons to the new layout; setting their visibility before it
              // would act on the old views, or on null the first time.
              case 8:
            	  nullViewDrawablesRecursive(m_contentView);
            	  isOnGame = false;
            	  toGameView();
            	  // Set after toGameView, so that method's levelchange == 0 check still sees the
            	  // earlier value. btn_imdone is hidden just below anyway.
            	  GameView.levelchange=4;
            	  GameView.tempCount = 0;
            	  show.setVisibility(View.GONE);
            	  menu.setVisibility(View.GONE);
            	  btn_rshow.setVisibility(View.GONE);
            	  btn_imdone.setVisibility(View.GONE);
            	  gamev.gc = 0;
            	  break;
              // Like case 7, with textid 2, but the button and search panel visibility are left as
              // they are.
              case 9:
            	  isOnGame = false;
            	  if(dialog!=null)dialog.dismiss();
            	  gamev.loadst=0;
            	  gamev.textid=2;
            	  GameView.levelchange=50;
            	  break;
              case 10:
            	  // Message 10 is queued by the share button, so the capture runs after that click
            	  // handler has returned.
            	  takeScreenShot();
            	  break;
              case 11:
          		sharobject.onCheckSharFB(context);
          		break;
              case 12:
  				sharobject.onOpenFB(context);
				break;
              case 14:
  				menu.setVisibility(View.GONE);
  				break;
              }        	  
        }   
  };
  
	@Override
	public void onCreate(Bundle savedInstanceState) {
	    // A densityDpi below 160 matches none of the branches below, so Cont keeps the real pixel
	    // size and diffNum keeps its previous value.
	    super.onCreate(savedInstanceState);
	    DisplayMetrics dm = new DisplayMetrics();
	    getWindowManager().getDefaultDisplay().getMetrics(dm); 
	    manager = getAssets();
	    Cont.w = dm.widthPixels; 
	    Cont.h = dm.heightPixels;
	    // Logs the real pixel size, before the density buckets below replace it.
	    System.out.println("Cont.w="+Cont.w+"|Cont.h="+Cont.h);
	    // Static, so MenuAboutAdapter and the dialogs can reach this activity.
	    context = this;
	    Cont.densityDpi = dm.densityDpi;
        sharobject = new SharObject(context, handler);
        mSensorMgr = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
        mSensor = mSensorMgr.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        // Registered at game rate while the activity is in front: onPause unregisters it and
        // onResume registers it again. onSensorChanged decides when a reading counts.
        mSensorMgr.registerListener(this, mSensor, SensorManager.SENSOR_DELAY_GAME);
        anml = AnimationUtils.loadAnimation(this, R.anim.light_rotate);
        anmr = AnimationUtils.loadAnimation(this, R.anim.light_rotate_r);
        // Looping, but not started here. Only the sound toggle or onResume with soundFlag set
        // starts playback.
        sound = MediaPlayer.create(this, R.raw.intro);
        sound.setLooping(true);
        // Maps density buckets to fixed logical sizes. For example, 240 dpi with 854 real pixels
        // in height goes to 480x854 with diffNum 160, while 320 dpi always becomes 720x1280
        // whatever the real pixel count.
        if(Cont.densityDpi >= 160 && Cont.densityDpi < 240){
        	Cont.w = 320;
        	Cont.h = 480;
        	Cont.diffNum = 90;
        }
        else if(Cont.densityDpi >= 240 && Cont.densityDpi < 320){
        	if(Cont.h > 800){
        		Cont.h = 854;
        		Cont.w = 480;
        	}
        	else{
        		Cont.h = 800;
        		Cont.w = 480;	
        	}
        	Cont.diffNum = 160;
        }
        else if(Cont.densityDpi >= 320 && Cont.densityDpi < 400){
    		Cont.h = 1280;
    		Cont.w = 720;
        	Cont.diffNum = 239;
    	}
        else if(Cont.densityDpi >= 400){
        	Cont.h = 1920;
        	Cont.w = 1080;
        	Cont.diffNum = 359;
        }
        setContentView(R.layout.xml_loading);       
	}
	/**
	 * Installs the intro layout. A tap on the intro image sends message 8, which moves on to the
	 * game layout.
	 */
	void toVedioView() {
		setContentView(R.layout.xml_vedio);
		ImageView intro = (ImageView) findViewById(R.id.intro);
		intro.setOnClickListener(new View.OnClickListener() {
	    	public void onClick(View v) {
	    		Message message = handler.obtainMessage();
	    		Bundle b = new Bundle();
	    		b.putInt("msg", 8);
	    		message.setData(b);
	    		handler.sendMessage(message);
	    	}
	    });
	    // Adds a fresh banner over the new layout and keeps it invisible.
	    setupAds();
	    adView.setVisibility(View.INVISIBLE);
		
	}
	/**
	 * Inflates the game layout and rebinds every view field, then sets the typeface and all click
	 * listeners. Every handler case that touches these views needs this to have run first.
	 */
	void toGameView() {
		setContentView(R.layout.xml_game);
		btn_imdone = (Button) findViewById(R.id.btn_imdone);
	    gamev = (GameView) findViewById(R.id.gameV);    
	    menu = (RelativeLayout)findViewById(R.id.menu);
	    close = (Button) findViewById(R.id.btn_close);
	    btn_rclose = (Button) findViewById(R.id.btn_rclose);
	    btn_rshow = (Button) findViewById(R.id.btn_rshow);
	    btn_ratenow = (Button) findViewById(R.id.btn_ratenow);
	    btn_playagain = (Button) findViewById(R.id.btn_playagain);
	    btn_done = (Button) findViewById(R.id.btn_done);
	    btn_submitclose = (Button) findViewById(R.id.submitclose);
	    btn_searchclose = (Button) findViewById(R.id.searchclose);
	    btn_lplayagain = (Button) findViewById(R.id.btn_lplayagain);
	    btn_getRated = (Button) findViewById(R.id.btn_getrated);
	    btn_search = (Button) findViewById(R.id.btn_search);
	    creatnew = (TextView) findViewById(R.id.id_text11);
	    instruction = (TextView) findViewById(R.id.id_text12);
	    mydesign = (TextView) findViewById(R.id.id_text13);
	    lastest = (TextView) findViewById(R.id.id_text14);
	    popular = (TextView) findViewById(R.id.id_text15);
	    search = (TextView) findViewById(R.id.id_text16);
	    about = (TextView) findViewById(R.id.id_text18);
	    soundcontrol = (TextView) findViewById(R.id.id_text17);
	    shakeText = (TextView) findViewById(R.id.shakeText);
	    title = (TextView) findViewById(R.id.title);
	    submit = (TextView) findViewById(R.id.submit);
	    sharefb = (TextView) findViewById(R.id.sharefb);
	    enterName = (EditText) findViewById(R.id.entername);
	    enterEmail = (EditText) findViewById(R.id.enteremail);
	    searchName = (EditText) findViewById(R.id.searchName);
	    shakeInst = (RelativeLayout) findViewById(R.id.shakeInst);
	    wholeSubmitFrame = (RelativeLayout) findViewById(R.id.wholeSubmitFrame);
	    searchfream = (RelativeLayout) findViewById(R.id.searchfreame);
	    leftLight = (ImageView) findViewById(R.id.leftlight);
	    rightLight = (ImageView) findViewById(R.id.rightlight);
	    
	    // The font is loaded from assets through the static manager set in onCreate, and one
	    // Typeface is shared by all the text views.
	    Typeface typeface=Typeface.createFromAsset(manager, "TKCLSCRD.TTF");
	    creatnew.setTypeface(typeface);
	    instruction.setTypeface(typeface);
	    mydesign.setTypeface(typeface);
	    soundcontrol.setTypeface(typeface);
	    lastest.setTypeface(typeface);
        popular.setTypeface(typeface);
        search.setTypeface(typeface);
        about.setTypeface(typeface);
        shakeText.setTypeface(typeface);
        title.setTypeface(typeface);
        submit.setTypeface(typeface);
        sharefb.setTypeface(typeface);
        enterName.setTypeface(typeface);
        enterEmail.setTypeface(typeface);
        searchName.setTypeface(typeface);
        // The done button is shown only if play mode (levelchange 0) was already active when the
        // layout was built.
        if(GameView.levelchange == 0){
        	btn_imdone.setVisibility(View.VISIBLE);
		}
        // Closes the shake instructions. The done button comes back only during play.
        btn_rclose.setOnClickListener(new View.OnClickListener(){
	    	  public void onClick(View v) {
	    		  if(shakeInst.getVisibility() == View.VISIBLE){
	    			  if(isOnGame) btn_imdone.setVisibility(View.VISIBLE);
	    			  shakeInst.startAnimation(AnimationUtils.loadAnimation(SuperHeroMagicMakerActivity.this, R.anim.rbtn_off));
	    			  shakeInst.setVisibility(View.GONE);
            		  show.setVisibility(View.VISIBLE);
            	  }
            	}
	    });
        btn_imdone.setOnClickListener(new View.OnClickListener(){
	    	  public void onClick(View v) {
	    		  
	    		  // The first press on the woman switches gamev to the man and loads the next
	    		  // figure. A later press scores the design and leaves play mode by setting
	    		  // levelchange to 1.
	    		  if(gamev.gender == GameView.WOMAN){
	    			  
	    			  gamev.gender = GameView.MAN;
	    			  gamev.next();
	    			  gamev.getShowPic();
	    		  }else{
	    			  gamev.gc = 0;
	    			  GameView.levelchange=1;     			  
	    			  gamev.caculateScore();
	    			  btn_imdone.setVisibility(View.GONE);
	    			  show.setVisibility(View.GONE);
	    			  btn_rshow.setVisibility(View.GONE);
	    			  gamev.cleanAm();
	    		  }        	  
            	}
	    });
        // Starts a new round and sets levelchange 0 with isOnGame true, the two conditions the
        // shake check in onSensorChanged needs. The creatnew menu item repeats these steps.
        btn_lplayagain.setOnClickListener(new View.OnClickListener() {
	    	  public void onClick(View v) {
	    		  isOnGame = true;
	    		  btn_lplayagain.setVisibility(View.GONE);
	    		  btn_getRated.setVisibility(View.GONE);
	    		  show.setVisibility(View.VISIBLE);
	    		  btn_rshow.setVisibility(View.VISIBLE);
	    		  btn_imdone.setVisibility(View.VISIBLE);
	    		  leftLight.setVisibility(View.GONE);
	    		  rightLight.setVisibility(View.GONE);
	    		  leftLight.clearAnimation();
           		  rightLight.clearAnimation();
	    		  gamev.playagain();
	    		  GameView.levelchange=0;
	    		  gamev.cleanAm(); 		  
            	}
        });
        // Opens the submit panel. getdata fills name and email with "" when nothing is saved, so
        // the equals checks below cannot hit null.
        btn_getRated.setOnClickListener(new View.OnClickListener() {
	    	  public void onClick(View v) {
	    		  leftLight.setVisibility(View.GONE);
 	      		  rightLight.setVisibility(View.GONE);
 	      		  leftLight.clearAnimation();
 	      		  rightLight.clearAnimation();
	    		  wholeSubmitFrame.startAnimation(AnimationUtils.loadAnimation(SuperHeroMagicMakerActivity.this, R.anim.btn_on));
	    		  wholeSubmitFrame.setVisibility(View.VISIBLE);
	    		  getdata();
	    		  if(!name.equals(""))enterName.setText(name);
	    		  else enterName.setHint("Name Your Superheroes");
	    		  if(!email.equals(""))enterEmail.setText(email);
	    		  else enterEmail.setHint("Enter Your Email");
	    		  
            	}
        });
        btn_rshow.setOnClickListener(new View.OnClickListener() {
	    	  public void onClick(View v) {
	    		  btn_imdone.setVisibility(View.GONE);
	    		  show.setVisibility(View.GONE);
            	  shakeInst.startAnimation(AnimationUtils.loadAnimation(SuperHeroMagicMakerActivity.this, R.anim.rbtn_on));
            	  shakeInst.setVisibility(View.VISIBLE);
            	}
        });
        // Hides the menu only when it is showing and brings back the two toggle buttons.
        close.setOnClickListener(new View.OnClickListener() {
	    	  public void onClick(View v) {
	    		  if(menu.getVisibility() == View.VISIBLE){
	    			  menu.startAnimation(AnimationUtils.loadAnimation(SuperHeroMagicMakerActivity.this, R.anim.btn_off));
	    			  menu.setVisibility(View.GONE);
	    			  show.setVisibility(View.VISIBLE);
	    			  btn_rshow.setVisibility(View.VISIBLE);
	    		  }
            	}
        });
        // Closes the submit panel without sending and restores the same state that handler case 4
        // leaves behind.
        btn_submitclose.setOnClickListener(new View.OnClickListener() {
	    	  public void onClick(View v) {
	    		  leftLight.setVisibility(View.VISIBLE);
	    		  rightLight.setVisibility(View.VISIBLE);
           		  leftLight.startAnimation(anml);
           		  rightLight.startAnimation(anmr);
	    		  wholeSubmitFrame.startAnimation(AnimationUtils.loadAnimation(SuperHeroMagicMakerActivity.this, R.anim.btn_off));
        		  wholeSubmitFrame.setVisibility(View.GONE);
	    		  btn_getRated.setVisibility(View.VISIBLE);
        		  btn_lplayagain.setVisibility(View.VISIBLE);
            	}
        });
        btn_searchclose.setOnClickListener(new View.OnClickListener() {
	    	  public void onClick(View v) {
	    		  searchfream.startAnimation(AnimationUtils.loadAnimation(SuperHeroMagicMakerActivity.this, R.anim.btn_off));
            	  searchfream.setVisibility(View.GONE);
        		  btn_rshow.setVisibility(View.VISIBLE);
            	}
        });
        // An empty search name only shows a warning. Otherwise a NetSupport thread is started with
        // 4, and the ProgressDialog kept in dialog is later dismissed by the handler case that
        // reports the result.
        btn_search.setOnClickListener(new View.OnClickListener() {
        	public void onClick(View v) {
        		gamev.showrankbg=false;
        		searchN = searchName.getText().toString();
        		if(searchN.equals("")){
        			new AlertDialog.Builder(context) 
				    .setTitle("Warning") 
				    .setMessage("Please fill in search name") 
				    .setPositiveButton("OK", null) 
				    .show(); 
        		}
        		else{        			
        			ns=new NetSupport(4, SuperHeroMagicMakerActivity.this);
        			new Thread(ns).start();
					// The dialog is shown after the thread has started, and the dialog field is
					// replaced on each request.
					dialog=ProgressDialog.show(context, "Loading", "waiting");
        		}
        	}	    	  
	    });
        show = (Button) findViewById(R.id.btn_showMenu);
        show.setOnClickListener(new View.OnClickListener() {
	    	  public void onClick(View v) {
	    		  menu.startAnimation(AnimationUtils.loadAnimation(SuperHeroMagicMakerActivity.this, R.anim.btn_on));
		    	  menu.setVisibility(View.VISIBLE);
		    	  show.setVisibility(View.GONE);
		    	  btn_rshow.setVisibility(View.GONE);
            	}
        });
        // Same steps as the play-again button, with the menu also hidden.
        creatnew.setOnClickListener(new View.OnClickListener() {
        	public void onClick(View v) {
    			isOnGame = true;
    			btn_lplayagain.setVisibility(View.GONE);
	    		btn_getRated.setVisibility(View.GONE);
	    		show.setVisibility(View.VISIBLE);
	    		btn_rshow.setVisibility(View.VISIBLE);
	    		btn_imdone.setVisibility(View.VISIBLE);
	    		leftLight.setVisibility(View.GONE);
	    		rightLight.setVisibility(View.GONE);
	    		leftLight.clearAnimation();
	    		menu.setVisibility(View.GONE);
         		  rightLight.clearAnimation();
	    		gamev.playagain();
	    		GameView.levelchange=0;
	    		gamev.cleanAm(); 
        	}
        });
        // Sets levelchange 4 and resets tempCount before gamev.imageInstruction runs. Handler case
        // 8 sets the same values.
        instruction.setOnClickListener(new View.OnClickListener() {
        	public void onClick(View v) {
        		GameView.levelchange=4;
        		GameView.tempCount = 0;
        		menu.setVisibility(View.GONE);
        		btn_rshow.setVisibility(View.GONE);
          		btn_imdone.setVisibility(View.GONE);
          		gamev.gc = 0;
        		gamev.cleanAm();
        		gamev.imageInstruction();
        		}
        });
        // Loads the saved name and email into the name and email fields, and clears needAnimation
        // because the search panel is not open, before starting NetSupport with 2.
        mydesign.setOnClickListener(new View.OnClickListener() {
        	public void onClick(View v) {
        		gamev.ifCanChangeNo = true;
        		gamev.showrankbg=true;
        		btn_imdone.setVisibility(View.GONE);
        		btn_rshow.setVisibility(View.VISIBLE);
        		needAnimation = false;
        		getdata();
        		ns=new NetSupport(2, SuperHeroMagicMakerActivity.this);
        		new Thread(ns).start();
				dialog=ProgressDialog.show(context, "Loading", "waiting");
        			
        		}
        });
        // The latest (1) and popular (0) lists differ only in the number passed to NetSupport.
        // Neither touches needAnimation.
        lastest.setOnClickListener(new View.OnClickListener() {
        	public void onClick(View v) {
        		gamev.ifCanChangeNo = true;
        		gamev.showrankbg=true;
        		btn_imdone.setVisibility(View.GONE);
        		ns=new NetSupport(1, SuperHeroMagicMakerActivity.this);
        		new Thread(ns).start();
				dialog=ProgressDialog.show(context, "Loading", "waiting");
			}
        });
        popular.setOnClickListener(new View.OnClickListener() {
        	public void onClick(View v) {
        		gamev.ifCanChangeNo = true;
        		gamev.showrankbg=true;
        		btn_imdone.setVisibility(View.GONE);
        		ns=new NetSupport(0, SuperHeroMagicMakerActivity.this);
        		new Thread(ns).start();
				dialog=ProgressDialog.show(context, "Loading", "waiting");			
		    }
        });
        // Only opens the search panel; the request itself starts from btn_search.
        search.setOnClickListener(new View.OnClickListener() {
        	public void onClick(View v) {
        		gamev.ifCanChangeNo = false;
        		needAnimation = true;
        		show.setVisibility(View.VISIBLE);
        		menu.setVisibility(View.GONE);
        		searchfream.startAnimation(AnimationUtils.loadAnimation(SuperHeroMagicMakerActivity.this, R.anim.btn_on));
        		searchfream.setVisibility(View.VISIBLE);
			}
        });
        about.setOnClickListener(new View.OnClickListener() {
	    	  public void onClick(View v) {
	    		  GameView.levelchange=3;
	    		  btn_imdone.setVisibility(View.GONE);
	    		  menu.setVisibility(View.GONE);
	    		  show.setVisibility(View.VISIBLE);
	    		  btn_rshow.setVisibility(View.VISIBLE);
	    		  gamev.cleanAm(); 		  
            	}
        });
        // The label text is the on/off state. "SOUND OFF" switches to playing, and any other text
        // pauses; either way the menu closes.
        soundcontrol.setOnClickListener(new View.OnClickListener() {
        	public void onClick(View v) {
        		if(soundcontrol.getText().toString().equals("SOUND OFF")){
  				  soundcontrol.setText("SOUND ON"); 
  				  sound.start();
  				  menu.startAnimation(AnimationUtils.loadAnimation(SuperHeroMagicMakerActivity.this, R.anim.btn_off));
  				  menu.setVisibility(View.GONE);
  				  show.setVisibility(View.VISIBLE);
  				  btn_rshow.setVisibility(View.VISIBLE);
	  			}
	  			else{
	  				soundcontrol.setText("SOUND OFF");
	  				sound.pause();
	  				menu.startAnimation(AnimationUtils.loadAnimation(SuperHeroMagicMakerActivity.this, R.anim.btn_off));
			    	menu.setVisibility(View.GONE);
			    	show.setVisibility(View.VISIBLE);
			    	btn_rshow.setVisibility(View.VISIBLE);
	  			}
			}
        });
        // Sets gamev.votest to 1, turns off ifCanChangeNo and swaps the rate and play-again
        // buttons for the done button, which sends the request.
        btn_ratenow.setOnClickListener(new View.OnClickListener() {
	    	  public void onClick(View v) {
	    		  gamev.ifCanChangeNo=false;
	    		  gamev.votest=1;
	    		  btn_ratenow.setVisibility(View.GONE);
    		      btn_playagain.setVisibility(View.GONE);
    		      btn_done.setVisibility(View.VISIBLE);           	  
            	}
	    });
	    // Returns to play mode by setting isOnGame and levelchange 0 again, which lets shakes
	    // count.
	    btn_playagain.setOnClickListener(new View.OnClickListener() {
	    	  public void onClick(View v) {
	    		  isOnGame = true;
	    		  GameView.levelchange=0;
	    		  btn_ratenow.setVisibility(View.GONE);
	    		  btn_playagain.setVisibility(View.GONE);
	    		  btn_done.setVisibility(View.GONE); 
	    		  show.setVisibility(View.VISIBLE);
	    		  btn_imdone.setVisibility(View.VISIBLE);
	    		  btn_rshow.setVisibility(View.VISIBLE);
	    		  gamev.cleanAm();
            	}
	    });
	    // Starts NetSupport with 3 and keeps its ProgressDialog in dialog like the other requests.
	    btn_done.setOnClickListener(new View.OnClickListener(){
      	  public void onClick(View v) {
      		  ns=new NetSupport(3, SuperHeroMagicMakerActivity.this);
      		  new Thread(ns).start();
			  dialog=ProgressDialog.show(context, "Loading", "waiting");
          	}
      	});
	    // Both fields must be non-empty. The pair is stored through savedata before NetSupport
	    // with 5 starts, so the next getdata can prefill them.
	    submit.setOnClickListener(new View.OnClickListener() {
	    	  public void onClick(View v) {
	    		  name = enterName.getText().toString();
	    		  email = enterEmail.getText().toString();
	    		  if(!name.equals("") && !email.equals("")){
	  				  gamev.getInfo();
	  				  savedata();
	  				  ns=new NetSupport(5, SuperHeroMagicMakerActivity.this);
	  				  new Thread(ns).start();
					  dialog=ProgressDialog.show(context, "Loading", "waiting");
	  			  }
	    		  else{
	    			  new AlertDialog.Builder(context) 
					    .setTitle("Warning") 
					    .setMessage("Please fill in the name and email") 
					    .setPositiveButton("OK", null) 
					    .show(); 
	    		  }
	          	} 	  
	    });
	    // The SharObject dialog shown here is dismissed by takeScreenShot once the image has been
	    // written.
	    sharefb.setOnClickListener(new View.OnClickListener() {
	    	public void onClick(View v) {	  
	    		sharobject.showPDialog(context, "Loading", "Please wait...");
	    		Message msg= handler.obtainMessage();
	    		Bundle b = new Bundle();
	            b.putInt("msg", 10); 
	            msg.setData(b);
	            handler.sendMessage(msg);
	        	}
	    });

		// Each layout switch discards the previous banner, so it is rebuilt here.
		setupAds();
	    adView.setVisibility(View.INVISIBLE);
	}
	
	/**
	 * Writes the current GameView drawing as a PNG into a SuperHeroMagicMaker folder on external
	 * storage, named by sharobject.getFileName. An older file with that name is deleted first.
	 * sharobject.onUpImage is called with the path even when the file could not be opened.
	 */
	private void takeScreenShot() {
	    	
		picPath = Environment.getExternalStorageDirectory().getAbsolutePath()+"/SuperHeroMagicMaker";
		File f = new File(picPath);
		if(!f.exists()) { 
			f.mkdirs();
		}
		// A missing folder is created by the mkdirs call above. If that fails, createNewFile
		// throws and the error is only printed.
		picPath+="/"+sharobject.getFileName();
		File f1 = new File(picPath);
		if (f1.exists()) {
			f1.delete();
		}
		try {
			f1.createNewFile();

		} catch (IOException e1) {
			e1.printStackTrace();
		}
		FileOutputStream fOut = null;
		try {
			fOut = new FileOutputStream(f1);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} 
		
	   	// The drawing cache holds a bitmap of the view as currently drawn. It is released by
	   	// destroyDrawingCache below.
	   	gamev.setDrawingCacheEnabled(true);
	   	gamev.buildDrawingCache();
	   	// Without a stream nothing is written, and onUpImage then finds no file.
	   	if (fOut != null) {
	   	// PNG is lossless, so the quality value of 100 has no effect on the output.
	   	gamev.getDrawingCache().compress(Bitmap.CompressFormat.PNG, 100, fOut);
	    
		try {
			fOut.flush();
		} catch (IOException e) {
			e.printStackTrace();
		}
		try {
			fOut.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	   	}
	    
		gamev.destroyDrawingCache();
        System.gc();
	
		// The dialog is cleared so that a later share can show a new one.
		if(sharobject.dialog != null){
			sharobject.dialog.dismiss();
			sharobject.dialog = null;
		}
		
		sharobject.onUpImage(picPath);
    }
	
		@Override
		public void onActivityResult(int requestCode, int resultCode,
				Intent data) {
			super.onActivityResult(requestCode, resultCode, data);	
			Log.v("main", "requestCode="+requestCode);
			Log.v("main", "resultCode="+resultCode);
			// Only a successful result with an active session is handled. The switch has the
			// single RESULT_OK case, so other codes fall through with no effect.
			if (Session.getActiveSession() != null && resultCode == RESULT_OK) {
				switch (resultCode) {
				case RESULT_OK:
					System.out.println("Session.getActiveSession().getState()="+Session.getActiveSession().getState());
					// A failed login only shows a toast and does not forward the result to the
					// session.
					if (Session.getActiveSession().getState().equals(SessionState.CLOSED_LOGIN_FAILED)) {
						Toast.makeText(this, "Login Failed ", Toast.LENGTH_SHORT).show();
					} else {
	        			// Forwards the result to the session, then records the check through
	        			// FBchecked and SaveSFB before onSharFB runs.
	        			Session.getActiveSession().onActivityResult(this, requestCode, resultCode, data);	
	        			Toast.makeText(this, "login successfully ", Toast.LENGTH_SHORT).show();
	        			sharobject.FBchecked = true;
	        			sharobject.SaveSFB();
	        			sharobject.onSharFB(context);
	        		}
					break;
        		}
			}
		}
		
		/**
		 * Reads from the preferences file named by dataname. Missing keys give "", never null.
		 */
		void getdata(){
    		SharedPreferences sharedata = getSharedPreferences(dataname, MODE_PRIVATE);
    		name = sharedata.getString("Name", "");
        	email = sharedata.getString("Email", "");
    	}
    	/**
    	 * commit writes synchronously on the calling thread, which here is the UI thread.
    	 */
    	void savedata(){
    		SharedPreferences data = getSharedPreferences(dataname, MODE_PRIVATE);
    		SharedPreferences.Editor sharedatab = data.edit();
    		sharedatab.putString("Name", name);
   		 	sharedatab.putString("Email", email);
    		sharedatab.commit();
    	}
    	
    	@Override
    	public void onAccuracyChanged(Sensor sensor, int accuracy) {
    		
    	}

    	/**
    	 * Shake detection: the sum of the three axes is compared with the previous sample, scaled
    	 * per millisecond by 10000, and tested against SHAKE_THRESHOLD.
    	 */
    	@Override
    	public void onSensorChanged(SensorEvent event) {
    		float[] values = event.values;
            long curTime = System.currentTimeMillis();
            // Sample the accelerometer at most every 100 ms
            if ((curTime - lastUpdate) > 100) {
                long diffTime = (curTime - lastUpdate);
                lastUpdate = curTime;
                x = values[SensorManager.DATA_X];
                y = values[SensorManager.DATA_Y];
                z = values[SensorManager.DATA_Z];
                // Example: the sum goes from 9.8 to 12.0 over 120 ms, giving 2.2 / 120 * 10000 ≈
                // 183, which does not count. Over 120 ms the sum must change by more than 15.6 to
                // exceed 1300. The division is done in float.
                float speed = Math.abs(x + y + z - last_x - last_y - last_z) / diffTime * 10000;
                // A shake counts only in play mode (levelchange 0 and isOnGame) and once
                // GameView's animTime has run down to zero or below. The animTime check keeps a
                // running animation from being restarted.
                if (speed > SHAKE_THRESHOLD  && GameView.levelchange == 0 && isOnGame && gamev.animTime<=0) {
                	Vibrator mVibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE); 
           		  	mVibrator.vibrate(300);
           		  	gamev.shakeToHaveClothes();
                }
                // The previous values are updated on every sample, whether or not it counted as a
                // shake.
                last_x = x;
                last_y = y;
                last_z = z;
            }
    		
    	}

    	@Override
    	protected void onDestroy() {
            isOnGame = false;
            // The intro music is stopped before the activity is torn down.
            if(sound.isPlaying()) sound.stop();
            super.onDestroy();
            System.gc();
            // No banner exists yet while the loading bar is shown.
            if(adView != null) adView.destroy();
            // Ends the whole process, including any NetSupport threads still running.
            System.exit(0);
            this.finish();
    	}

    	@Override
    	protected void onStart() {
            super.onStart();
    	}
    	
        /**
         * Keeps the play flag in isBeforeOnGame and clears isOnGame, keeps whether the music was
         * playing in soundFlag, and stops sensor events while the activity is in the background.
         */
        @Override
	    protected void onPause() {
	    	super.onPause();
	    	if(isOnGame) isBeforeOnGame = true;
	    	else isBeforeOnGame = false;
	    	isOnGame = false;
	    	if(sound.isPlaying()) {
	    		sound.pause();
	    		soundFlag = true;
	    	}
	    	else soundFlag = false;   	
	    	mSensorMgr.unregisterListener(this);
    	}
    	/**
    	 * Restores the play flag before super.onResume. Music restarts only if it was playing at
    	 * pause, and the accelerometer listener is registered again.
    	 */
    	@Override
	    protected void onResume() {
	    	if(isBeforeOnGame) isOnGame = true;
	    	else isOnGame = false;
	      	super.onResume();			    	
	    	if(soundFlag) sound.start();
	    	mSensorMgr.registerListener(this, mSensor, SensorManager.SENSOR_DELAY_GAME);
    	}
    	
    	
    	/**
    	 * Feeds the about list. The three arrays are read at the same position, so they must stay
    	 * the same length; getCount uses ImageID's length.
    	 */
    	private class MenuAboutAdapter extends BaseAdapter {
    		private String[] strtitle =
    		{
    				"STAR COUPLE2:",
    				"TOLET TRAINING: WE AIM TO PEE",
    				"MARKSMAN SHOOTING - LONDON CHAPTER:",
    		};
    		private String[] strinformation =
    		{
    				"Dress up the 'Star Couple' with the latest fashion trends this season and set the fashion world ablaze with your creations. With millions of combinations to choose from and a 'People's Choice' section that allows non fashionista's to vote for your designs, 'Star Couple' throws you and your creations into the limelight. So rise up to the challenge and let the fashion designer in you come to the fore.",
    				"Toilet training was never part of the school curriculum? No matter, with this new app you can prove your skilled marksmanship even after a few rounds of beer. Aim right and you can keep going, soak your shoes and you lose. ",
    				"Take on the sporting greats at the 10m Air Rifle event. This fast paced round tests your shooting skill to the max. Alternatively, if you have nerves of steel and a rock steady trigger finger take part in the Rapid Fire Pistol event and try to win an elusive gold. Enter the tournament and judge for yourself.",
    		};
    		private int[]ImageID=
    			{
    				R.drawable.starcouple2,
    				R.drawable.toilettraining,
    				R.drawable.marksmanshooting,
    			};
    	
    		@Override
    		public int getCount() {
    			return ImageID.length;
    		}

    		@Override
    		public Object getItem(int position) {
    			return position;
    		}

    		@Override
    		public long getItemId(int position) {
    			return position;
    		}

    		@Override
    		public View getView(int position, View convertView, ViewGroup parent) {
    			System.out.println("position="+position);
    			// A new row is inflated on every call and convertView is not reused.
    			View lv = LayoutInflater.from(SuperHeroMagicMakerActivity.context).inflate(R.layout.xml_about_list_item, parent, false);
    			TextView titleview = (TextView)lv.findViewById(R.id.id_about_list_item_tt);
    			titleview.setText(strtitle[position]);
    			TextView informationview = (TextView)lv.findViewById(R.id.id_about_list_item_informe);
    			informationview.setText(strinformation[position]);
    			ImageView imageview=(ImageView)lv.findViewById(R.id.id_about_list_item_image);
    			imageview.setImageResource(ImageID[position]);
    			lv.findViewById(R.id.id_about_list_item_btn);
    			return  lv;
    		}
    		
    	}
    	
    	/**
    	 * addContentView layers the banner over whatever setContentView last installed. Each
    	 * layout switch discards it, so every switch calls this again, destroys the old AdView and
    	 * creates a new one.
    	 */
    	public void setupAds() {
    		if (adView != null) adView.destroy();
    		LinearLayout layout = new LinearLayout(this);
    		layout.setOrientation(LinearLayout.VERTICAL);
    		this.addContentView(layout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));
    		adView = new AdView(this, AdSize.BANNER, "YOUR_AD_UNIT_ID");
    		layout.addView(adView, new ViewGroup.LayoutParams(
    	            ViewGroup.LayoutParams.WRAP_CONTENT,
    	            ViewGroup.LayoutParams.WRAP_CONTENT));
    		adView.loadAd(new AdRequest());	
    	}
    	
    	@Override
    	public void setContentView(View view) {
    	    super.setContentView(view);
    	    m_contentView = (ViewGroup)view;
    	}
    	
    	@Override
    	public void setContentView(View view, ViewGroup.LayoutParams params) {
    		super.setContentView(view, params);
    	    m_contentView = (ViewGroup)view;
    	}
    	

    	private ViewGroup m_contentView = null;
    	/**
    	 * Depth first, children before parent. A view that is not a ViewGroup throws at the cast,
    	 * which is caught, and so it goes straight to nullViewDrawable.
    	 */
    	private void nullViewDrawablesRecursive(View view) {
    	    if (view != null) {
    	         try {
    	              ViewGroup viewGroup = (ViewGroup)view;
    	              int childCount = viewGroup.getChildCount();
    	              for (int index = 0; index < childCount; index++) {
    	                   View child = viewGroup.getChildAt(index);
    	                   nullViewDrawablesRecursive(child);
    	              }
    	         } catch (Exception e) {
    	         }
    	         nullViewDrawable(view);
    	    }
    	}
    	
    	/**
    	 * Every view loses its background. Only an ImageView also loses its image; for other views
    	 * the cast throws and the exception is ignored.
    	 */
    	private void nullViewDrawable(View view) {
    	    try {
    	         view.setBackgroundDrawable(null);
    	    } catch (Exception e) {
    	    }
    	    try {
    	         ImageView imageView = (ImageView)view;
    	         imageView.setImageDrawable(null);
    	         imageView.setBackgroundDrawable(null);
    	    } catch (Exception e) {
    	    }
    	}
    
    	
}
