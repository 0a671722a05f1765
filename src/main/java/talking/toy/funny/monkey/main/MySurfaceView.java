/*
 * Drives the main screen of a talking-pet app on an Android surface: it loads button and
 * background textures, builds seventeen frame-by-frame animations with shadow frames and sounds,
 * and places the buttons scaled to the display. Touches are routed by hit tests on the sprites and
 * on the pet's body areas, which then start one animation or open another activity. mStatus
 * records which animation was started last and keys into mHash, so the photo button can rebuild
 * the file name of the frame on screen. Taps counted by clickOneButton are checked in
 * runIdleAction, which also picks a random idle animation and may trigger an interstitial ad
 * through a Handler. The surface callbacks create and stop the background thread that touch
 * handling relies on.
 */
package talking.toy.funny.monkey.main;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.SurfaceHolder;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import java.util.HashMap;
import java.util.Random;

import talking.toy.funny.monkey.CandroidSurfaceView;
import talking.toy.funny.monkey.MyAdShowActivity;
import talking.toy.funny.monkey.background.Background;
import talking.toy.funny.monkey.background.FixedBackground;
import talking.toy.funny.monkey.background.MultibleBackground;
import talking.toy.funny.monkey.game.GameActivity;
import talking.toy.funny.monkey.myads.ShowAdsQueue;
import talking.toy.funny.monkey.renderable.FileAnimation;
import talking.toy.funny.monkey.renderable.Sprite;
import talking.toy.funny.monkey.renderer.SurfaceRenderer;
import talking.toy.funny.monkey.sound.SFXManager;
import talking.toy.funny.monkey.texture.Texture;
import talking.toy.funny.monkey.texture.TextureAtlas;
import talking.toy.funny.monkey.texture.TextureManager;
import talking.toy.funny.monkey.utils.MyLog;

/**
 * The constructor does all loading and starts the renderer, so a new instance is fully built
 * before it returns; only gThread is filled in later, by surfaceCreated.
 */
public class MySurfaceView extends CandroidSurfaceView {

	/**
	 * Holds every animation and button sprite plus the background; the constructor hands it to
	 * setRendererAndStart.
	 */
	private SurfaceRenderer spriteRenderer;
	private Texture blueBackground;
	/**
	 * Button and ad images; all of them are added to one atlas in the constructor and loaded
	 * together by TextureManager.load.
	 */
	private Texture btnAction1, btnAction2, btnAction3, btnAction4, btnAction5,
			btnActiontip, btnGame, btnPhoto, btnMore, myad_pada,
			myad_pet_macth;
	/**
	 * Sprites built from the textures above in addButton; their hit tests decide what a touch does
	 * in onTouchDown.
	 */
	private Sprite btnAction1_spt, btnAction2_spt, btnAction3_spt,
			btnAction4_spt, btnAction5_spt, btnActionTip_spt, btnGame_spt,
			btnPhoto_spt, btnMore_spt, myad_panda_spt, myad_petmacth_spt;
	FixedBackground bluescreen;
	/**
	 * Maps a touch point to a body area code (1 to 4) that onTouchDown turns into head, belly and
	 * foot animations.
	 */
	private PointingStick ps;
	MultibleBackground allinone;
	/**
	 * Created in surfaceCreated, so it is null until the surface exists; every touch branch that
	 * calls setStopFlag depends on that.
	 */
	public GameBackGroundThread gThread;
	
	/**
	 * Status code to frame path pattern with a %03d slot for the frame number, filled by initMap
	 * and read when the photo button is pressed.
	 */
	public HashMap<Integer, String> mHash = new HashMap<Integer, String>();
	/**
	 * Selects which branch of onTouchDown runs; the constructor clears it right after starting the
	 * prologue, and the game button clears it again.
	 */
	public boolean isFirstComing = true;
	private String fileName;
    /**
     * Static guard against opening the photo screen twice; this class only ever sets it to false.
     */
    public static boolean isPhoBtnClickable = true;
    
	/**
	 * Animations the touch areas, the game start and the turn actions play; all are created
	 * stopped in loadAnimation.
	 */
	FileAnimation petAni_prologue, petAni_left, petAni_trunr, petAni_trunl,
			petAni_head, petAni_right, petAni_laugh;
	FileAnimation petAni_action1, petAni_action2, petAni_action3,
			petAni_action4, petAni_action5;
	/**
	 * Public so outside code can start idle, listen and speak animations directly.
	 */
	public FileAnimation petAni_idle1, petAni_idle2, petAni_idle3, petAni_listen, petAni_speak;

	/**
	 * Each count is the number of frames per animation; the loops load frames 000 up to count
	 * minus 1, so a count must match the files in assets or a missing frame is requested.
	 */
	int IMG_ACTION1 = 75;// 75
	Texture petTexture_action1[] = new Texture[IMG_ACTION1];
	Texture petTexture_action1_shadow[] = new Texture[IMG_ACTION1];

	int IMG_ACTION2 = 94;// 94
	Texture petTexture_action2[] = new Texture[IMG_ACTION2];
	Texture petTexture_action2_shadow[] = new Texture[IMG_ACTION2];

	int IMG_ACTION3 = 74;// 74
	Texture petTexture_action3[] = new Texture[IMG_ACTION3];
	Texture petTexture_action3_shadow[] = new Texture[IMG_ACTION3];

	/**
	 * The longest sequence: frames action4_000 to action4_183, each with a _sha shadow twin.
	 */
	int IMG_ACTION4 = 184;// 184
	Texture petTexture_action4[] = new Texture[IMG_ACTION4];
	Texture petTexture_action4_shadow[] = new Texture[IMG_ACTION4];

	int IMG_ACTION5 = 85;// 85
	Texture petTexture_action5[] = new Texture[IMG_ACTION5];
	Texture petTexture_action5_shadow[] = new Texture[IMG_ACTION5];

	int IMG_IDLE1 = 31;// 31
	Texture petTexture_idle1[] = new Texture[IMG_IDLE1];
	Texture petTexture_idle1_shadow[] = new Texture[IMG_IDLE1];

	int IMG_IDLE2 = 19;// 19
	Texture petTexture_idle2[] = new Texture[IMG_IDLE2];
	Texture petTexture_idle2_shadow[] = new Texture[IMG_IDLE2];

	int IMG_IDLE3 = 10;// 10
	Texture petTexture_idle3[] = new Texture[IMG_IDLE3];
	Texture petTexture_idle3_shadow[] = new Texture[IMG_IDLE3];

	int IMG_PROLOGUE = 20;// 20
	Texture petTexture_prologue[] = new Texture[IMG_PROLOGUE];
	Texture petTexture_prologue_shadow[] = new Texture[IMG_PROLOGUE];

	int IMG_LEFT = 40;// 40
	Texture petTexture_left[] = new Texture[IMG_LEFT];
	Texture petTexture_left_shadow[] = new Texture[IMG_LEFT];

	int IMG_RIGHT = 25;// 25
	Texture petTexture_right[] = new Texture[IMG_RIGHT];
	Texture petTexture_right_shadow[] = new Texture[IMG_RIGHT];

	int IMG_LAUGH = 15;// 15
	Texture petTexture_laugh[] = new Texture[IMG_LAUGH];
	Texture petTexture_laugh_shadow[] = new Texture[IMG_LAUGH];

	int IMG_HEAD = 26;// 26
	Texture petTexture_head[] = new Texture[IMG_HEAD];
	Texture petTexture_head_shadow[] = new Texture[IMG_HEAD];

	int IMG_TRUNL = 14;// 14
	Texture petTexture_trunl[] = new Texture[IMG_TRUNL];
	Texture petTexture_trunl_shadow[] = new Texture[IMG_TRUNL];

	int IMG_TRUNR = 15;// 15
	Texture petTexture_trunr[] = new Texture[IMG_TRUNR];
	Texture petTexture_trunr_shadow[] = new Texture[IMG_TRUNR];

	/**
	 * A single frame loaded from fixed file names instead of a numbered pattern.
	 */
	int IMG_LISTEN = 1;// 1
	Texture petTexture_listen[] = new Texture[IMG_LISTEN];
	Texture petTexture_listen_shadow[] = new Texture[IMG_LISTEN];

	int IMG_SPEAK = 29;// 29
	Texture petTexture_speak[] = new Texture[IMG_SPEAK];
	Texture petTexture_speak_shadow[] = new Texture[IMG_SPEAK];

	/**
	 * One sound manager shared by every animation that plays sound, so stopAnimation can stop any
	 * sound by name.
	 */
	private SFXManager sfx;

	/**
	 * Marks that the user tapped a control and counts taps; runIdleAction reads the flag and the
	 * ad handler reads and resets the count.
	 */
	public void clickOneButton() {
		isclicked = true;
		touch_count++;
	}

	/**
	 * Set here and cleared in runIdleAction, so one idle cycle sends at most one ad message
	 * however many taps came before it.
	 */
	boolean isclicked = false;
	/**
	 * Only reset after an interstitial is requested, so taps keep adding up across idle cycles
	 * until the count passes 1.
	 */
	int touch_count = 0;

	/**
	 * Source for run, which picks the idle animation.
	 */
	private Random generator = new Random();
	/**
	 * Cast from the constructor's Context, so this view can only be created by a MainActivity.
	 */
	MainActivity mcontext;
	public DisplayMetrics dismetric;
	private RateDialog rDialog;

	/**
	 * Code of the animation last started: 0, 14 and 15 for idles, 3 to 6 for body areas, 7 to 11
	 * for action buttons, 12 for the prologue; it must be a key of mHash for the photo button to
	 * find a frame path.
	 */
	public int mStatus;
	/**
	 * The Context must be a MainActivity, or the cast throws ClassCastException; dm supplies the
	 * pixel size used for animation bounds and button positions.
	 */
	public MySurfaceView(Context context, DisplayMetrics dm) {
		super(context, dm);
		mcontext = (MainActivity) context;
		dismetric = dm;

		spriteRenderer = new SurfaceRenderer();
		// All static images go into one atlas so they load in a single TextureManager.load call.
		TextureAtlas atlas = new TextureAtlas();
		blueBackground = new Texture("drawable/bg.jpg");
		atlas.addTexture(blueBackground);
		btnAction1 = new Texture("drawable/btn_act1_normal.png");
		atlas.addTexture(btnAction1);
		btnAction2 = new Texture("drawable/btn_act2_normal.png");
		atlas.addTexture(btnAction2);
		btnAction3 = new Texture("drawable/btn_act3_normal.png");
		atlas.addTexture(btnAction3);
		btnAction4 = new Texture("drawable/btn_act4_normal.png");
		atlas.addTexture(btnAction4);
		btnAction5 = new Texture("drawable/btn_act5_normal.png");
		atlas.addTexture(btnAction5);
		btnActiontip = new Texture("drawable/btn_tip_normal.png");
		atlas.addTexture(btnActiontip);

		btnGame = new Texture("drawable/game.png");
		atlas.addTexture(btnGame);
		btnPhoto = new Texture("drawable/camera.png");
		atlas.addTexture(btnPhoto);
		btnMore = new Texture("drawable/more.png");
		atlas.addTexture(btnMore);

		// add myad
		myad_pada = new Texture("drawable/more_panda.png");
		atlas.addTexture(myad_pada);
		myad_pet_macth = new Texture("drawable/more_pet.png");
		atlas.addTexture(myad_pet_macth);

		// Loads the atlas before any sprite or background is built from these textures.
		TextureManager.load(context, atlas);
		// Sounds must exist before loadAnimation, which copies the sfx reference into each
		// animation; in the other order those animations would get null.
		loadSound();
		loadAnimation();

		// The background stretches the blue texture over the display size held in dismetric.
		bluescreen = new FixedBackground(blueBackground, dismetric);

		ps = new PointingStick(dismetric);
		
		// The multi-layer background is given just one layer here.
		Background myBGs[] = { bluescreen };
		allinone = new MultibleBackground(myBGs);
        
        // Built now so the tip button can show it without setup at touch time.
        rDialog = new RateDialog(mcontext);

		// All animations are registered with the renderer once here; which one is visible is
		// controlled later only by start and stop.
		spriteRenderer.addRenderable(petAni_action1);
		spriteRenderer.addRenderable(petAni_action2);
		spriteRenderer.addRenderable(petAni_action3);
		spriteRenderer.addRenderable(petAni_action4);
		spriteRenderer.addRenderable(petAni_action5);
		spriteRenderer.addRenderable(petAni_prologue);
		spriteRenderer.addRenderable(petAni_laugh);
		spriteRenderer.addRenderable(petAni_left);
		spriteRenderer.addRenderable(petAni_head);
		spriteRenderer.addRenderable(petAni_right);
		spriteRenderer.addRenderable(petAni_trunr);
		spriteRenderer.addRenderable(petAni_trunl);
		spriteRenderer.addRenderable(petAni_listen);
		spriteRenderer.addRenderable(petAni_speak);

		spriteRenderer.addRenderable(petAni_idle1);
		spriteRenderer.addRenderable(petAni_idle2);
		spriteRenderer.addRenderable(petAni_idle3);

		// Buttons are added after the animations, and initMap fills the status table that the
		// photo button reads.
		addButton();
		initMap();

		spriteRenderer.setBackground(allinone);

		// The background must be set before the renderer is started.
		setRendererAndStart(spriteRenderer);

		// isFirstComing is always true at this point in a new instance, so the prologue starts
		// every time the view is constructed, with status 12 to match its mHash entry.
		if (isFirstComing) {
			isFirstComing = false;
			petAni_prologue.start();
			mStatus = 12;
		}
		// shows an interstitial once more than one tap has been counted
        adHanderl=new Handler(new Handler.Callback() {
			
			@Override
			public boolean handleMessage(Message msg) {
				if(msg.what==0){
					if(touch_count > 1){
						mcontext.showInterstitialAds();
						touch_count=0;
					}
					return true;
				}
				return false;
			}
		});
        
        // GoogleAnalytics
        analytics = GoogleAnalytics.getInstance(context);
        // Creates a tracker, names the screen and sends one UX click event each time this view is
        // constructed.
        tracker = analytics.newTracker("UA-00000000-0");
        tracker.setScreenName("Talking Monkey Boy HD");
        tracker.send(new HitBuilders.EventBuilder()
        .setCategory("UX")
        .setAction("click")
        .setLabel("submit")
        .build());
	}

	/**
	 * Returns the panda ad sprite, which is never null after construction because each branch of
	 * addButton creates it.
	 */
	public Sprite getMyad_panda_spt() {
		return myad_panda_spt;
	}

	public Sprite getMyad_petmacth_spt() {
		return myad_petmacth_spt;
	}

	/**
	 * Keys match the mStatus values set in this class; for example 7 gives
	 * "animation/action1/action1_%03d.png", so frame 12 would become action1_012.png. Keys 1, 2
	 * and 13 are never assigned to mStatus in this class.
	 */
	private void initMap() {

		mHash.put(13, "animation/speak/speak_%03d.png");
		mHash.put(12, "animation/prologue/prologue_%03d.png");

		// manual
		mHash.put(1, "animation/turnr/turnright_%03d.png");
		mHash.put(2, "animation/turnl/turnleft_%03d.png");

		mHash.put(3, "animation/head/touchhead_%03d.png");
		mHash.put(4, "animation/belly/touchbelly_%03d.png");
		mHash.put(5, "animation/feet/touchfeet1_%03d.png");
		mHash.put(6, "animation/feet2/touchfeet2_%03d.png");
		// button
		mHash.put(7, "animation/action1/action1_%03d.png");
		mHash.put(8, "animation/action2/action2_%03d.png");
		mHash.put(9, "animation/action3/action3_%03d.png");
		mHash.put(10, "animation/action4/action4_%03d.png");
		mHash.put(11, "animation/action5/action5_%03d.png");
		// idle animation
		mHash.put(0, "animation/idle1/idle1_%03d.png");
		mHash.put(14, "animation/idle2/idle2_%03d.png");
		mHash.put(15, "animation/idle3/idle3_%03d.png");

	}

	/**
	 * Each sound gets a name that animations use in soundlist and that stopAnimation uses to
	 * silence it.
	 */
	private void loadSound() {
		sfx = new SFXManager(mcontext);

		// add sound
		sfx.addSound("PROLOGUE", "sounds/prologue.ogg");

		sfx.addSound("ACTION1_5", "sounds/action1_5.ogg");
		sfx.addSound("ACTION1_69", "sounds/action1_69.ogg");

		sfx.addSound("ACTION2_1", "sounds/action2_1.ogg");
		sfx.addSound("ACTION2_34", "sounds/action2_34.ogg");
		sfx.addSound("ACTION2_73", "sounds/action2_73.ogg");

		sfx.addSound("ACTION3_7", "sounds/action3_7.ogg");
		sfx.addSound("ACTION3_60", "sounds/action3_60.ogg");

		sfx.addSound("ACTION4_85", "sounds/action4_85.ogg");
		sfx.addSound("ACTION4_184", "sounds/action4_184.ogg");

		sfx.addSound("ACTION5_12", "sounds/action5_12.ogg");
		sfx.addSound("ACTION5_47", "sounds/action5_47.ogg");

		sfx.addSound("LEFT", "sounds/leftfoot.ogg");
		sfx.addSound("RIGHT", "sounds/rightfoot.ogg");
		sfx.addSound("HEAD", "sounds/head.ogg");
		sfx.addSound("LAUGH", "sounds/laugh.ogg");
		sfx.addSound("TRUNL", "sounds/turnl.ogg");
		sfx.addSound("TRUNR", "sounds/turnr.ogg");

	}

	/**
	 * For each animation it loads the frame and shadow textures by formatted path, wraps them in a
	 * FileAnimation sized to the display with the same constant 80, stops it, and for those with
	 * sound attaches sfx and a soundlist from number strings to sound names.
	 */
	private void loadAnimation() {

		// %03d pads the index, so i = 7 loads action1_007.png and i = 74 loads action1_074.png.
		for (int i = 0; i < IMG_ACTION1; ++i) {
			petTexture_action1[i] = new Texture(String.format(
					"animation/action1/action1_%03d.png", i));
		}

		for (int i = 0; i < IMG_ACTION1; ++i) {
			petTexture_action1_shadow[i] = new Texture(String.format(
					"animation/action1/action1_%03d_sha.png", i));
		}
		// Every animation is given this view as its last argument, tying each one back to the
		// surface that owns it.
		petAni_action1 = new FileAnimation(mcontext, petTexture_action1,
				petTexture_action1_shadow, dismetric.widthPixels,
				dismetric.heightPixels, 80, this);
		// Stopped at once so nothing plays until a touch, the prologue or runIdleAction starts it.
		petAni_action1.stop();
		petAni_action1.sfx = sfx;
		// Keys are number strings mapped to sound names registered in loadSound; the number in a
		// key need not match the number in the sound name, as the next entries show.
		petAni_action1.soundlist.put("5", "ACTION1_5");
		petAni_action1.soundlist.put("69", "ACTION1_69");

		for (int i = 0; i < IMG_ACTION2; ++i) {
			petTexture_action2[i] = new Texture(String.format(
					"animation/action2/action2_%03d.png", i));
		}

		for (int i = 0; i < IMG_ACTION2; ++i) {
			petTexture_action2_shadow[i] = new Texture(String.format(
					"animation/action2/action2_%03d_sha.png", i));
		}
		petAni_action2 = new FileAnimation(mcontext, petTexture_action2,
				petTexture_action2_shadow, dismetric.widthPixels,
				dismetric.heightPixels, 80, this);
		petAni_action2.stop();
		petAni_action2.sfx = sfx;
		petAni_action2.soundlist.put("1", "ACTION2_1");
		petAni_action2.soundlist.put("34", "ACTION2_34");
		petAni_action2.soundlist.put("73", "ACTION2_73");

		for (int i = 0; i < IMG_ACTION3; ++i) {
			petTexture_action3[i] = new Texture(String.format(
					"animation/action3/action3_%03d.png", i));
		}

		for (int i = 0; i < IMG_ACTION3; ++i) {
			petTexture_action3_shadow[i] = new Texture(String.format(
					"animation/action3/action3_%03d_sha.png", i));
		}
		petAni_action3 = new FileAnimation(mcontext, petTexture_action3,
				petTexture_action3_shadow, dismetric.widthPixels,
				dismetric.heightPixels, 80, this);
		petAni_action3.stop();
		petAni_action3.sfx = sfx;
		// Key "9" maps to the sound named ACTION3_7.
		petAni_action3.soundlist.put("9", "ACTION3_7");
		petAni_action3.soundlist.put("60", "ACTION3_60");

		for (int i = 0; i < IMG_ACTION4; ++i) {
			petTexture_action4[i] = new Texture(String.format(
					"animation/action4/action4_%03d.png", i));
		}

		for (int i = 0; i < IMG_ACTION4; ++i) {
			petTexture_action4_shadow[i] = new Texture(String.format(
					"animation/action4/action4_%03d_sha.png", i));
		}
		petAni_action4 = new FileAnimation(mcontext, petTexture_action4,
				petTexture_action4_shadow, dismetric.widthPixels,
				dismetric.heightPixels, 80, this);
		petAni_action4.stop();
		petAni_action4.sfx = sfx;
		// Keys "5" and "72" map to sounds named ACTION4_85 and ACTION4_184.
		petAni_action4.soundlist.put("5", "ACTION4_85");
		petAni_action4.soundlist.put("72", "ACTION4_184");

		for (int i = 0; i < IMG_ACTION5; ++i) {
			petTexture_action5[i] = new Texture(String.format(
					"animation/action5/action5_%03d.png", i));
		}

		for (int i = 0; i < IMG_ACTION5; ++i) {
			petTexture_action5_shadow[i] = new Texture(String.format(
					"animation/action5/action5_%03d_sha.png", i));
		}
		petAni_action5 = new FileAnimation(mcontext, petTexture_action5,
				petTexture_action5_shadow, dismetric.widthPixels,
				dismetric.heightPixels, 80, this);
		petAni_action5.stop();
		petAni_action5.sfx = sfx;
		// Key "5" maps to the sound named ACTION5_12.
		petAni_action5.soundlist.put("5", "ACTION5_12");
		petAni_action5.soundlist.put("47", "ACTION5_47");

		// idle
		for (int i = 0; i < IMG_IDLE1; ++i) {
			petTexture_idle1[i] = new Texture(String.format(
					"animation/idle1/idle1_%03d.png", i));
		}
		for (int i = 0; i < IMG_IDLE1; ++i) {
			petTexture_idle1_shadow[i] = new Texture(String.format(
					"animation/idle1/idle1_%03d_sha.png", i));
		}

		// Idle animations get no sfx, so they play silently.
		petAni_idle1 = new FileAnimation(mcontext, petTexture_idle1,
				petTexture_idle1_shadow, dismetric.widthPixels,
				dismetric.heightPixels, 80, this);
		petAni_idle1.stop();

		for (int i = 0; i < IMG_IDLE2; ++i) {
			petTexture_idle2[i] = new Texture(String.format(
					"animation/idle2/idle2_%03d.png", i));
		}
		for (int i = 0; i < IMG_IDLE2; ++i) {
			petTexture_idle2_shadow[i] = new Texture(String.format(
					"animation/idle2/idle2_%03d_sha.png", i));
		}
		petAni_idle2 = new FileAnimation(mcontext, petTexture_idle2,
				petTexture_idle2_shadow, dismetric.widthPixels,
				dismetric.heightPixels, 80, this);
		petAni_idle2.stop();

		for (int i = 0; i < IMG_IDLE3; ++i) {
			petTexture_idle3[i] = new Texture(String.format(
					"animation/idle3/idle3_%03d.png", i));
		}
		for (int i = 0; i < IMG_IDLE3; ++i) {
			petTexture_idle3_shadow[i] = new Texture(String.format(
					"animation/idle3/idle3_%03d_sha.png", i));
		}
		petAni_idle3 = new FileAnimation(mcontext, petTexture_idle3,
				petTexture_idle3_shadow, dismetric.widthPixels,
				dismetric.heightPixels, 80, this);
		petAni_idle3.stop();

		for (int i = 0; i < IMG_PROLOGUE; ++i) {
			petTexture_prologue[i] = new Texture(String.format(
					"animation/prologue/prologue_%03d.png", i));
		}

		for (int i = 0; i < IMG_PROLOGUE; ++i) {
			petTexture_prologue_shadow[i] = new Texture(String.format(
					"animation/prologue/prologue_%03d_sha.png", i));
		}
		petAni_prologue = new FileAnimation(mcontext, petTexture_prologue,
				petTexture_prologue_shadow, dismetric.widthPixels,
				dismetric.heightPixels, 80, this);
		petAni_prologue.stop();
		petAni_prologue.sfx = sfx;
		petAni_prologue.soundlist.put("2", "PROLOGUE");

		// manual

		for (int i = 0; i < IMG_LEFT; ++i) {
			petTexture_left[i] = new Texture(String.format(
					"animation/feet/touchfeet1_%03d.png", i));
		}
		for (int i = 0; i < IMG_LEFT; ++i) {
			petTexture_left_shadow[i] = new Texture(String.format(
					"animation/feet/touchfeet1_%03d_sha.png", i));
		}
		petAni_left = new FileAnimation(mcontext, petTexture_left,
				petTexture_left_shadow, dismetric.widthPixels,
				dismetric.heightPixels, 80, this);
		petAni_left.stop();
		petAni_left.sfx = sfx;
		petAni_left.soundlist.put("1", "LEFT");

		for (int i = 0; i < IMG_RIGHT; ++i) {
			petTexture_right[i] = new Texture(String.format(
					"animation/feet2/touchfeet2_%03d.png", i));
		}
		for (int i = 0; i < IMG_RIGHT; ++i) {
			petTexture_right_shadow[i] = new Texture(String.format(
					"animation/feet2/touchfeet2_%03d_sha.png", i));
		}
		petAni_right = new FileAnimation(mcontext, petTexture_right,
				petTexture_right_shadow, dismetric.widthPixels,
				dismetric.heightPixels, 80, this);
		petAni_right.stop();
		petAni_right.sfx = sfx;
		petAni_right.soundlist.put("2", "RIGHT");

		for (int i = 0; i < IMG_HEAD; ++i) {
			petTexture_head[i] = new Texture(String.format(
					"animation/head/touchhead_%03d.png", i));
		}
		for (int i = 0; i < IMG_HEAD; ++i) {
			petTexture_head_shadow[i] = new Texture(String.format(
					"animation/head/touchhead_%03d_sha.png", i));
		}
		petAni_head = new FileAnimation(mcontext, petTexture_head,
				petTexture_head_shadow, dismetric.widthPixels,
				dismetric.heightPixels, 80, this);
		petAni_head.stop();
		petAni_head.sfx = sfx;
		petAni_head.soundlist.put("0", "HEAD");

		for (int i = 0; i < IMG_LAUGH; ++i) {
			petTexture_laugh[i] = new Texture(String.format(
					"animation/belly/touchbelly_%03d.png", i));
		}
		for (int i = 0; i < IMG_LAUGH; ++i) {
			petTexture_laugh_shadow[i] = new Texture(String.format(
					"animation/belly/touchbelly_%03d_sha.png", i));
		}
		petAni_laugh = new FileAnimation(mcontext, petTexture_laugh,
				petTexture_laugh_shadow, dismetric.widthPixels,
				dismetric.heightPixels, 80, this);
		petAni_laugh.stop();
		petAni_laugh.sfx = sfx;
		petAni_laugh.soundlist.put("0", "LAUGH");

		for (int i = 0; i < IMG_TRUNL; ++i) {
			petTexture_trunl[i] = new Texture(String.format(
					"animation/turnl/turnleft_%03d.png", i));
		}
		for (int i = 0; i < IMG_TRUNL; ++i) {
			petTexture_trunl_shadow[i] = new Texture(String.format(
					"animation/turnl/turnleft_%03d_sha.png", i));
		}
		petAni_trunl = new FileAnimation(mcontext, petTexture_trunl,
				petTexture_trunl_shadow, dismetric.widthPixels,
				dismetric.heightPixels, 80, this);
		petAni_trunl.stop();
		petAni_trunl.sfx = sfx;
		petAni_trunl.soundlist.put("2", "TRUNL");

		for (int i = 0; i < IMG_TRUNR; ++i) {
			petTexture_trunr[i] = new Texture(String.format(
					"animation/turnr/turnright_%03d.png", i));
		}
		for (int i = 0; i < IMG_TRUNR; ++i) {
			petTexture_trunr_shadow[i] = new Texture(String.format(
					"animation/turnr/turnright_%03d_sha.png", i));
		}
		petAni_trunr = new FileAnimation(mcontext, petTexture_trunr,
				petTexture_trunr_shadow, dismetric.widthPixels,
				dismetric.heightPixels, 80, this);
		petAni_trunr.stop();
		petAni_trunr.sfx = sfx;
		petAni_trunr.soundlist.put("2", "TRUNR");

		// With a count of 1 the loop body runs once and always loads the same two fixed files.
		for (int i = 0; i < IMG_LISTEN; ++i) {
			petTexture_listen[i] = new Texture("animation/listen/listen.png");
		}
		for (int i = 0; i < IMG_LISTEN; ++i) {
			petTexture_listen_shadow[i] = new Texture(
					"animation/listen/listen_001_sha.png");
		}
		petAni_listen = new FileAnimation(mcontext, petTexture_listen,
				petTexture_listen_shadow, dismetric.widthPixels,
				dismetric.heightPixels, 80, this);
		petAni_listen.stop();
		// Listen and speak are marked to repeat after they are created stopped, unlike the other
		// animations.
		petAni_listen.setRepeat();

		for (int i = 0; i < IMG_SPEAK; ++i) {
			petTexture_speak[i] = new Texture(String.format(
					"animation/speak/speak_%03d.png", i));
		}
		for (int i = 0; i < IMG_SPEAK; ++i) {
			petTexture_speak_shadow[i] = new Texture(String.format(
					"animation/speak/speak_%03d_sha.png", i));
		}
		petAni_speak = new FileAnimation(mcontext, petTexture_speak,
				petTexture_speak_shadow, dismetric.widthPixels,
				dismetric.heightPixels, 80, this);
		petAni_speak.stop();
		petAni_speak.setRepeat();

	}

	/**
	 * Stops all seventeen animations and every sound registered in loadSound, so that a newly
	 * started animation never overlaps the previous one or its sound; touch handlers call it
	 * before each start.
	 */
	public void stopAnimation() {
		MyLog.e("aaa", "stopAnimation ++++++++++++++++++++++++++++++++++ ");

		petAni_action1.stop();
		sfx.stop("ACTION1_5");
		sfx.stop("ACTION1_69");

		petAni_action2.stop();
		sfx.stop("ACTION2_1");
		sfx.stop("ACTION2_34");
		sfx.stop("ACTION2_73");

		petAni_action3.stop();
		sfx.stop("ACTION3_7");
		sfx.stop("ACTION3_60");

		petAni_action4.stop();
		sfx.stop("ACTION4_85");
		sfx.stop("ACTION4_184");

		petAni_action5.stop();
		sfx.stop("ACTION5_12");
		sfx.stop("ACTION5_47");

		petAni_idle1.stop();
		petAni_idle2.stop();
		petAni_idle3.stop();

		petAni_prologue.stop();
		sfx.stop("PROLOGUE");

		petAni_left.stop();
		sfx.stop("LEFT");

		petAni_right.stop();
		sfx.stop("RIGHT");

		petAni_head.stop();
		sfx.stop("HEAD");

		petAni_trunl.stop();
		sfx.stop("TRUNL");

		petAni_trunr.stop();
		sfx.stop("TRUNR");

		petAni_laugh.stop();
		sfx.stop("LAUGH");

		petAni_listen.stop();
		petAni_speak.stop();
	}

	/**
	 * Places all buttons in one of three layouts, picked by whether GameUtil.bitmpScaleY is below,
	 * equal to or above 1; offsets are multiplied by bitmpScaleX or bitmpScaleY, and every sprite
	 * is scaled by bitmpScaleX times GameUtil.scale_float on both axes.
	 */
	private void addButton() {
		// Branch for bitmpScaleY below 1: left column at x = 5 times scaleX, right column at width
		// minus 90 times scaleX.
		if ((GameUtil.bitmpScaleY - 1) < 0) {
			// Vertical positions count up from the bottom edge; for example height 800 and
			// bitmpScaleY 0.5 give y = 800 - 150 = 650.
			btnAction1_spt = new Sprite(btnAction1,
					(int) (GameUtil.bitmpScaleX * 5),
					(int) (dismetric.heightPixels - GameUtil.bitmpScaleY * 300));
			btnAction1_spt.scale(GameUtil.bitmpScaleX * GameUtil.scale_float,
					GameUtil.bitmpScaleX * GameUtil.scale_float);
			spriteRenderer.addRenderable(btnAction1_spt);
			btnAction2_spt = new Sprite(
					btnAction2,
					(int) (GameUtil.bitmpScaleX * 5),
					(int) (dismetric.heightPixels - 215 * GameUtil.bitmpScaleY));
			btnAction2_spt.scale(GameUtil.bitmpScaleX * GameUtil.scale_float,
					GameUtil.bitmpScaleX * GameUtil.scale_float);
			spriteRenderer.addRenderable(btnAction2_spt);
			btnAction3_spt = new Sprite(
					btnAction3,
					(int) (GameUtil.bitmpScaleX * 5),
					(int) (dismetric.heightPixels - 130 * GameUtil.bitmpScaleY));
			btnAction3_spt.scale(GameUtil.bitmpScaleX * GameUtil.scale_float,
					GameUtil.bitmpScaleX * GameUtil.scale_float);
			spriteRenderer.addRenderable(btnAction3_spt);
			btnAction4_spt = new Sprite(
					btnAction4,
					(int) (dismetric.widthPixels - GameUtil.bitmpScaleX * 90),
					(int) (dismetric.heightPixels - GameUtil.bitmpScaleY * 300));
			btnAction4_spt.scale(GameUtil.bitmpScaleX * GameUtil.scale_float,
					GameUtil.bitmpScaleX * GameUtil.scale_float);
			spriteRenderer.addRenderable(btnAction4_spt);
			btnAction5_spt = new Sprite(
					btnAction5,
					(int) (dismetric.widthPixels - GameUtil.bitmpScaleX * 90),
					(int) (dismetric.heightPixels - 215 * GameUtil.bitmpScaleY));
			btnAction5_spt.scale(GameUtil.bitmpScaleX * GameUtil.scale_float,
					GameUtil.bitmpScaleX * GameUtil.scale_float);
			spriteRenderer.addRenderable(btnAction5_spt);
			btnActionTip_spt = new Sprite(
					btnActiontip,
					(int) (dismetric.widthPixels - GameUtil.bitmpScaleX * 90),
					(int) (dismetric.heightPixels - 130 * GameUtil.bitmpScaleY));
			btnActionTip_spt.scale(GameUtil.bitmpScaleX * GameUtil.scale_float,
					GameUtil.bitmpScaleX * GameUtil.scale_float);
			spriteRenderer.addRenderable(btnActionTip_spt);

			btnMore_spt = new Sprite(btnMore,
					(int) (dismetric.widthPixels - GameUtil.bitmpScaleX * 90),
					(int) (GameUtil.bitmpScaleY * 90));
			btnMore_spt.scale(GameUtil.bitmpScaleX * GameUtil.scale_float,
					GameUtil.bitmpScaleX * GameUtil.scale_float);
			spriteRenderer.addRenderable(btnMore_spt);

			// The panda and pet-match ad sprites share the same spot in every layout.
			myad_panda_spt = new Sprite(myad_pada,
					(int) (GameUtil.bitmpScaleX * 5),
					(int) (GameUtil.bitmpScaleY * 90));
			myad_panda_spt.scale(GameUtil.bitmpScaleX * GameUtil.scale_float,
					GameUtil.bitmpScaleX * GameUtil.scale_float);
			spriteRenderer.addRenderable(myad_panda_spt);

			myad_petmacth_spt = new Sprite(myad_pet_macth,
					(int) (GameUtil.bitmpScaleX * 5),
					(int) (GameUtil.bitmpScaleY * 90));
			myad_petmacth_spt.scale(GameUtil.bitmpScaleX * GameUtil.scale_float,
					GameUtil.bitmpScaleX * GameUtil.scale_float);
			spriteRenderer.addRenderable(myad_petmacth_spt);

			btnGame_spt = new Sprite(btnGame,
					(int) (dismetric.widthPixels - GameUtil.bitmpScaleX * 90),
					(int) (GameUtil.bitmpScaleY * 5));
			btnGame_spt.scale(GameUtil.bitmpScaleX * GameUtil.scale_float,
					GameUtil.bitmpScaleX * GameUtil.scale_float);
			spriteRenderer.addRenderable(btnGame_spt);

			btnPhoto_spt = new Sprite(btnPhoto,
					(int) (GameUtil.bitmpScaleX * 5),
					(int) (GameUtil.bitmpScaleY * 5));
			btnPhoto_spt.scale(GameUtil.bitmpScaleX * GameUtil.scale_float,
					GameUtil.bitmpScaleX * GameUtil.scale_float);
			spriteRenderer.addRenderable(btnPhoto_spt);

		} else if ((GameUtil.bitmpScaleY - 1) <= 0) {
			// Reached only when bitmpScaleY is exactly 1, because the first test already took
			// every value below 1; margins become 10 on the left and 70 on the right.
			btnAction1_spt = new Sprite(
					btnAction1,
					(int) (GameUtil.bitmpScaleX * 10),
					(int) (dismetric.heightPixels - GameUtil.bitmpScaleY * 300));
			btnAction1_spt.scale(GameUtil.bitmpScaleX * GameUtil.scale_float,
					GameUtil.bitmpScaleX * GameUtil.scale_float);
			spriteRenderer.addRenderable(btnAction1_spt);
			btnAction2_spt = new Sprite(
					btnAction2,
					(int) (GameUtil.bitmpScaleX * 10),
					(int) (dismetric.heightPixels - 230 * GameUtil.bitmpScaleY));
			btnAction2_spt.scale(GameUtil.bitmpScaleX * GameUtil.scale_float,
					GameUtil.bitmpScaleX * GameUtil.scale_float);
			spriteRenderer.addRenderable(btnAction2_spt);
			btnAction3_spt = new Sprite(
					btnAction3,
					(int) (GameUtil.bitmpScaleX * 10),
					(int) (dismetric.heightPixels - 160 * GameUtil.bitmpScaleY));
			btnAction3_spt.scale(GameUtil.bitmpScaleX * GameUtil.scale_float,
					GameUtil.bitmpScaleX * GameUtil.scale_float);
			spriteRenderer.addRenderable(btnAction3_spt);
			btnAction4_spt = new Sprite(
					btnAction4,
					(int) (dismetric.widthPixels - GameUtil.bitmpScaleX * 70),
					(int) (dismetric.heightPixels - GameUtil.bitmpScaleY * 300));
			btnAction4_spt.scale(GameUtil.bitmpScaleX * GameUtil.scale_float,
					GameUtil.bitmpScaleX * GameUtil.scale_float);
			spriteRenderer.addRenderable(btnAction4_spt);
			btnAction5_spt = new Sprite(
					btnAction5,
					(int) (dismetric.widthPixels - GameUtil.bitmpScaleX * 70),
					(int) (dismetric.heightPixels - 230 * GameUtil.bitmpScaleY));
			btnAction5_spt.scale(GameUtil.bitmpScaleX * GameUtil.scale_float,
					GameUtil.bitmpScaleX * GameUtil.scale_float);
			spriteRenderer.addRenderable(btnAction5_spt);
			btnActionTip_spt = new Sprite(
					btnActiontip,
					(int) (dismetric.widthPixels - GameUtil.bitmpScaleX * 70),
					(int) (dismetric.heightPixels - 160 * GameUtil.bitmpScaleY));
			btnActionTip_spt.scale(GameUtil.bitmpScaleX * GameUtil.scale_float,
					GameUtil.bitmpScaleX * GameUtil.scale_float);
			spriteRenderer.addRenderable(btnActionTip_spt);

			btnMore_spt = new Sprite(btnMore,
					(int) (dismetric.widthPixels - GameUtil.bitmpScaleX * 70),
					(int) (100 * GameUtil.bitmpScaleY));
			btnMore_spt.scale(GameUtil.bitmpScaleX * GameUtil.scale_float,
					GameUtil.bitmpScaleX * GameUtil.scale_float);
			spriteRenderer.addRenderable(btnMore_spt);

			myad_panda_spt = new Sprite(myad_pada,
					(int) (GameUtil.bitmpScaleX * 10),
					(int) (100 * GameUtil.bitmpScaleY));
			myad_panda_spt.scale(GameUtil.bitmpScaleX * GameUtil.scale_float,
					GameUtil.bitmpScaleX * GameUtil.scale_float);
			spriteRenderer.addRenderable(myad_panda_spt);

			myad_petmacth_spt = new Sprite(myad_pet_macth,
					(int) (GameUtil.bitmpScaleX * 10),
					(int) (100 * GameUtil.bitmpScaleY));
			myad_petmacth_spt.scale(GameUtil.bitmpScaleX * GameUtil.scale_float,
					GameUtil.bitmpScaleX * GameUtil.scale_float);
			spriteRenderer.addRenderable(myad_petmacth_spt);

			btnGame_spt = new Sprite(
					btnGame,
					(int) (dismetric.widthPixels - GameUtil.bitmpScaleX * 70),
					(int) (10 * GameUtil.bitmpScaleY));
			btnGame_spt.scale(GameUtil.bitmpScaleX * GameUtil.scale_float,
					GameUtil.bitmpScaleX * GameUtil.scale_float);
			spriteRenderer.addRenderable(btnGame_spt);

			btnPhoto_spt = new Sprite(btnPhoto,
					(int) (GameUtil.bitmpScaleX * 10),
					(int) (15 * GameUtil.bitmpScaleY));
			btnPhoto_spt.scale(GameUtil.bitmpScaleX * GameUtil.scale_float,
					GameUtil.bitmpScaleX * GameUtil.scale_float);
			spriteRenderer.addRenderable(btnPhoto_spt);

		}else {
			// Covers bitmpScaleY above 1, and also NaN, since every comparison with NaN is false;
			// the right column moves in to width minus 55 times scaleX.
			btnAction1_spt = new Sprite(
					btnAction1,
					(int) (GameUtil.bitmpScaleX * 10),
					(int) (dismetric.heightPixels - GameUtil.bitmpScaleY * 300));
			btnAction1_spt.scale(GameUtil.bitmpScaleX * GameUtil.scale_float,
					GameUtil.bitmpScaleX * GameUtil.scale_float);
			spriteRenderer.addRenderable(btnAction1_spt);
			btnAction2_spt = new Sprite(
					btnAction2,
					(int) (GameUtil.bitmpScaleX * 10),
					(int) (dismetric.heightPixels - 230 * GameUtil.bitmpScaleY));
			btnAction2_spt.scale(GameUtil.bitmpScaleX * GameUtil.scale_float,
					GameUtil.bitmpScaleX * GameUtil.scale_float);
			spriteRenderer.addRenderable(btnAction2_spt);
			btnAction3_spt = new Sprite(
					btnAction3,
					(int) (GameUtil.bitmpScaleX * 10),
					(int) (dismetric.heightPixels - 160 * GameUtil.bitmpScaleY));
			btnAction3_spt.scale(GameUtil.bitmpScaleX * GameUtil.scale_float,
					GameUtil.bitmpScaleX * GameUtil.scale_float);
			spriteRenderer.addRenderable(btnAction3_spt);
			btnAction4_spt = new Sprite(
					btnAction4,
					(int) (dismetric.widthPixels - GameUtil.bitmpScaleX * 55),
					(int) (dismetric.heightPixels - GameUtil.bitmpScaleY * 300));
			btnAction4_spt.scale(GameUtil.bitmpScaleX * GameUtil.scale_float,
					GameUtil.bitmpScaleX * GameUtil.scale_float);
			spriteRenderer.addRenderable(btnAction4_spt);
			btnAction5_spt = new Sprite(
					btnAction5,
					(int) (dismetric.widthPixels - GameUtil.bitmpScaleX * 55),
					(int) (dismetric.heightPixels - 230 * GameUtil.bitmpScaleY));
			btnAction5_spt.scale(GameUtil.bitmpScaleX * GameUtil.scale_float,
					GameUtil.bitmpScaleX * GameUtil.scale_float);
			spriteRenderer.addRenderable(btnAction5_spt);
			btnActionTip_spt = new Sprite(
					btnActiontip,
					(int) (dismetric.widthPixels - GameUtil.bitmpScaleX * 55),
					(int) (dismetric.heightPixels - 160 * GameUtil.bitmpScaleY));
			btnActionTip_spt.scale(GameUtil.bitmpScaleX * GameUtil.scale_float,
					GameUtil.bitmpScaleX * GameUtil.scale_float);
			spriteRenderer.addRenderable(btnActionTip_spt);

			btnMore_spt = new Sprite(btnMore,
					(int) (dismetric.widthPixels - GameUtil.bitmpScaleX * 55),
					(int) (95 * GameUtil.bitmpScaleY));
			btnMore_spt.scale(GameUtil.bitmpScaleX * GameUtil.scale_float,
					GameUtil.bitmpScaleX * GameUtil.scale_float);
			spriteRenderer.addRenderable(btnMore_spt);

			myad_panda_spt = new Sprite(myad_pada,
					(int) (GameUtil.bitmpScaleX * 10),
					(int) (95 * GameUtil.bitmpScaleY));
			myad_panda_spt.scale(GameUtil.bitmpScaleX * GameUtil.scale_float,
					GameUtil.bitmpScaleX * GameUtil.scale_float);
			spriteRenderer.addRenderable(myad_panda_spt);

			myad_petmacth_spt = new Sprite(myad_pet_macth,
					(int) (GameUtil.bitmpScaleX * 10),
					(int) (95 * GameUtil.bitmpScaleY));
			myad_petmacth_spt.scale(GameUtil.bitmpScaleX * GameUtil.scale_float,
					GameUtil.bitmpScaleX * GameUtil.scale_float);
			spriteRenderer.addRenderable(myad_petmacth_spt);

			btnGame_spt = new Sprite(btnGame,
					(int) (dismetric.widthPixels - GameUtil.bitmpScaleX * 55),
					(int) (15 * GameUtil.bitmpScaleY));
			btnGame_spt.scale(GameUtil.bitmpScaleX * GameUtil.scale_float,
					GameUtil.bitmpScaleX * GameUtil.scale_float);
			spriteRenderer.addRenderable(btnGame_spt);

			btnPhoto_spt = new Sprite(btnPhoto,
					(int) (GameUtil.bitmpScaleX * 10),
					(int) (15 * GameUtil.bitmpScaleY));
			btnPhoto_spt.scale(GameUtil.bitmpScaleX * GameUtil.scale_float,
					GameUtil.bitmpScaleX * GameUtil.scale_float);
			spriteRenderer.addRenderable(btnPhoto_spt);
		}

	}

	/**
	 * Each branch that leads to a photo, an animation or another activity calls
	 * gThread.setStopFlag and mcontext.stopRecord first, so a touch before surfaceCreated has run
	 * would hit a null gThread.
	 */
	@Override
	public void onTouchDown(int touchX, int touchY, int pressure) {
		// with isFirstComing cleared only the photo button reacts
		if (!isFirstComing) {
			// The photo test runs first in both branches, so the photo button wins over any button
			// or body area under the same point.
			if (btnPhoto_spt.pointOnSprite(touchX, touchY)) {
				 // Returns before super.onTouchDown, so an ignored repeat press is not passed on
				 // to the base class.
				 if(!isPhoBtnClickable){return;}
				 isPhoBtnClickable=false;
				gThread.setStopFlag();
				mcontext.stopRecord();

				// Picks the mHash entry whose key equals mStatus and fills in the current frame:
				// status 3 with mCurrent 5 gives "animation/head/touchhead_005.png"; if mStatus is
				// not between 0 and 15, fileName keeps its previous value, which may be null.
				for (int i = 0; i < 16; i++) {
					if (i == mStatus) {
						fileName = String.format(mHash.get(i),
								FileAnimation.mCurrent);
					}
				}
				Intent pIntent = new Intent(mcontext, PopActivity.class);
				pIntent.putExtra("bmpValue", fileName);
				mcontext.startActivity(pIntent);
			}
		} else {

			// Full dispatch: photo first, then the four body areas from PointingStick, then the
			// action, game, tip, more and panda ad sprites, in that order of priority.
			if (btnPhoto_spt.pointOnSprite(touchX, touchY)) {
				 if(!isPhoBtnClickable){return;}  
				 isPhoBtnClickable=false;
				gThread.setStopFlag();
				mcontext.stopRecord();

				for (int i = 0; i < 16; i++) {
					if (i == mStatus) {
						fileName = String.format(mHash.get(i),
								FileAnimation.mCurrent);
					}
				}

				Intent pIntent = new Intent(mcontext, PopActivity.class);
				pIntent.putExtra("bmpValue", fileName);
				mcontext.startActivity(pIntent);
			} else if (ps.touchLocale(touchX, touchY) == 1) {

				// Body area 1 plays the head animation; each body and action branch counts the
				// tap, stops everything, starts one animation and records its mStatus code.
				clickOneButton();

				stopAnimation();
				petAni_head.start();
				mStatus = 3;
				gThread.setStopFlag();
				mcontext.stopRecord();
			} else if (ps.touchLocale(touchX, touchY) == 2) {

				clickOneButton();

				stopAnimation();
				petAni_laugh.start();
				mStatus = 4;
				gThread.setStopFlag();
				mcontext.stopRecord();
			} else if (ps.touchLocale(touchX, touchY) == 3) {

				clickOneButton();

				stopAnimation();
				petAni_left.start();
				mStatus = 5;
				gThread.setStopFlag();
				mcontext.stopRecord();
			} else if (ps.touchLocale(touchX, touchY) == 4) {

				clickOneButton();

				stopAnimation();
				petAni_right.start();
				mStatus = 6;
				gThread.setStopFlag();
				mcontext.stopRecord();
			} else if (btnAction1_spt.pointOnSprite(touchX, touchY)) {

				clickOneButton();

				stopAnimation();
				petAni_action1.start();
				mStatus = 7;
				gThread.setStopFlag();
				mcontext.stopRecord();
			} else if (btnAction2_spt.pointOnSprite(touchX, touchY)) {

				clickOneButton();

				stopAnimation();
				petAni_action2.start();
				mStatus = 8;
				gThread.setStopFlag();
				mcontext.stopRecord();
			} else if (btnAction3_spt.pointOnSprite(touchX, touchY)) {

				clickOneButton();

				stopAnimation();
				petAni_action3.start();
				mStatus = 9;
				gThread.setStopFlag();
				mcontext.stopRecord();
			} else if (btnAction4_spt.pointOnSprite(touchX, touchY)) {

				clickOneButton();

				stopAnimation();
				petAni_action4.start();
				mStatus = 10;
				gThread.setStopFlag();
				mcontext.stopRecord();
			} else if (btnAction5_spt.pointOnSprite(touchX, touchY)) {

				clickOneButton();

				stopAnimation();
				petAni_action5.start();
				mStatus = 11;
				gThread.setStopFlag();
				mcontext.stopRecord();
			} else if (btnGame_spt.pointOnSprite(touchX, touchY)) {
				// Clears isFirstComing, so later touches only reach the photo branch until that
				// flag is set true again.
				isFirstComing = false;
				gThread.setStopFlag();
				mcontext.stopRecord();

				// Sets a flag on the activity before starting the game screen; status 12 means the
				// prologue path pattern is used if a photo is taken next.
				mcontext.isReturnFromPuzzle = true;
				Intent gIntent = new Intent(mcontext, GameActivity.class);
				mcontext.startActivity(gIntent);
				mStatus = 12;

			}else if (btnActionTip_spt.pointOnSprite(touchX, touchY)) {
			      // Unlike the other branches, the tip button stops recording but does not set the
			      // thread's stop flag before showing the rate dialog.
			      mcontext.stopRecord();
			      rDialog.show();
			} else if (btnMore_spt.pointOnSprite(touchX, touchY)) {
				gThread.setStopFlag();
				mcontext.stopRecord();
				
				Intent mIntent = new Intent(mcontext, DialogActivity.class);
				mcontext.startActivity(mIntent);
			} else if (myad_panda_spt.pointOnSprite(touchX, touchY)) {
				gThread.setStopFlag();
				mcontext.stopRecord();
				// Reads two flags from the "ads" preferences, keyed by the text form of the first
				// two ShowAdsQueue.pic_resource entries; a missing key counts as true.
				boolean firstTime=mcontext.getSharedPreferences("ads", Context.MODE_PRIVATE).getBoolean(String.valueOf(ShowAdsQueue.pic_resource[0]), true)
						||mcontext.getSharedPreferences("ads", Context.MODE_PRIVATE).getBoolean(String.valueOf(ShowAdsQueue.pic_resource[1]), true);
				// The ad screen opens if either flag is still true; when both are false the tap
				// only stops the thread and recording.
				if(firstTime){
					Intent mIntent = new Intent(mcontext,MyAdShowActivity.class);
					mcontext.startActivity(mIntent);
				}
				
			} 

		}
		// Every touch that is not an ignored photo press ends here, whether or not a branch above
		// handled it.
		super.onTouchDown(touchX, touchY, pressure);
	}
	
	/**
	 * True with chance about 1 in chance, since t % chance is 0 for negative t too; chance 1
	 * always gives true and chance 0 throws ArithmeticException.
	 */
	public boolean run(int chance) {
		int t = generator.nextInt();
		return t % chance == 0;
	}

	/**
	 * Starts one idle animation and, if a tap was counted since the last call, asks the ad handler
	 * to check the tap count.
	 */
	public void runIdleAction() {
		// Posts message 0 with no delay; the handler shows an interstitial only when touch_count
		// is above 1 and then resets it to 0. For example, one head tap leaves the count at 1 and
		// shows nothing, and a second tap makes the next idle call show the ad.
		if(isclicked){
			adHanderl.sendEmptyMessageDelayed(0, 0);
			isclicked=false;
            MyLog.i("Ads", "runIdleAction");
		}
		// Chained draws give idle3 about 1 in 4, idle2 about 3/4 × 1/3 = 1 in 4, and idle1 the
		// remaining half, since run(1) is always true.
		if (run(4)) {
			petAni_idle3.start();
			mStatus = 15;
		} else if (run(3)) {
			petAni_idle2.start();
			mStatus = 14;
		} else if (run(1)) {
			// Status 0 points the photo button at the idle1 frames.
			petAni_idle1.start();
			mStatus = 0;
		}

	}
	
	/**
	 * Passes a redraw request through to the renderer.
	 */
	public void setReRender(){
		spriteRenderer.setReRender();
	}
	/**
	 * Created in the constructor with Handler(Callback), so messages are handled on the looper of
	 * the thread that built this view; building the view on a thread without a Looper makes that
	 * constructor throw.
	 */
	private Handler adHanderl;
	/**
	 * Stops every animation and sound, runs the base teardown, then signals the thread and stops
	 * recording; gThread must exist, as surfaceCreated always runs first.
	 */
	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		super.surfaceDestroyed(holder);
		stopAnimation();
		onDestroy();
		gThread.setStopFlag();
		mcontext.stopRecord();

	}

	/**
	 * Each new surface gets a fresh background thread, so gThread always refers to the thread of
	 * the current surface.
	 */
	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		super.surfaceCreated(holder);
		gThread = new GameBackGroundThread(this);
		gThread.start();
		// setStopFlag is called right after start, the same call the touch handlers make.
		gThread.setStopFlag();
	}

	/**
	 * Adds nothing to the base class; kept as a plain pass-through.
	 */
	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int w, int h) {
		super.surfaceChanged(holder, format, w, h);
	}
	
	 /**
	  * Set in the constructor and used only there, to send the one startup event.
	  */
	 private GoogleAnalytics analytics;
	 private Tracker tracker;
}
