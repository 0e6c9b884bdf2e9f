/*
 * Runs a bubble-popping clicker game in one Android activity that switches between loading, main,
 * shop and inventory layouts with setContentView. Startup goes onCreate, then Google sign-in, then
 * Firebase credential sign-in, then loadData, which reads or creates the player's Firestore
 * document in "User Data:" keyed by uid and builds the main screen after a two-second timer.
 * Static fields hold the shared game state: the bubble balance, unlocked slot count, boost
 * multiplier, per-type inventory counts and the twelve slot types in currents. Popping, buying
 * slots, opening chests and equipping all change these fields and write the changed values back to
 * that document. A rewarded ad doubles earnings for a timed period tracked in multiTime, which
 * popped saves so a later loadData can resume the boost.
 */
package com.welrania.bubblin;

import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TableLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.android.gms.ads.rewarded.RewardItem;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdCallback;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.AuthCredential;
import com.google.firebase.auth.AuthResult;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.GoogleAuthProvider;
import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.FirebaseFirestore;

import java.util.HashMap;
import java.util.Map;
import java.util.Random;

/**
 * Listeners, CountDownTimers, the Handler and the Firestore completion callbacks here run on the
 * main thread, so the static game fields are read and changed from that one thread.
 */
public class MainActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Three players of the same sound let up to three pop sounds overlap; popped starts the
        // first one that is not already playing.
        mp = MediaPlayer.create(this, R.raw.bap);
        mp2 = MediaPlayer.create(this, R.raw.bap);
        mp3 = MediaPlayer.create(this, R.raw.bap);
        super.onCreate(savedInstanceState);
        // The loading layout stays up through sign-in and data loading, until the timer in
        // loadData replaces it with activity_main.
        setContentView(R.layout.loading);
        mAuth = FirebaseAuth.getInstance();
        // This local i hides the static long i for the rest of onCreate, including inside the
        // timer below.
        View i = findViewById(R.id.logoScreen);
        // The ten-millisecond ticks do nothing; only onFinish matters, hiding the logo after 2000
        // ms while sign-in goes on underneath.
        new CountDownTimer(2000, 10) {
            @Override
            public void onTick(long millisUntilFinished) {

            }

            @Override
            public void onFinish() {
                // GONE removes the logo from the layout, leaving the rest of the loading screen
                // visible.
                i.setVisibility(View.GONE);

            }
        }.start();

        // createRequest must run first: signIn reads mGoogleSignInClient, which is null until
        // createRequest builds it.
        createRequest();
        signIn();
    }
    private FirebaseAuth mAuth;
    private AdView mAdView;
    private GoogleSignInClient mGoogleSignInClient;
    /**
     * Request code that onActivityResult checks to recognise the sign-in result; results with any
     * other code are passed to super only.
     */
    private static final int RC_SIGN_IN = 0;
    /**
     * Price of the next slot, 10 raised to the current slots count; loadData, openShop and
     * slotIncrease recompute it. Example: slots 3 gives 10^3 = 1000 bubbles.
     */
    long slotPricing;
    /**
     * mp is released and recreated by returnToMain; mp2 and mp3 are created once in onCreate and
     * kept.
     */
    MediaPlayer mp;
    MediaPlayer mp2;
    MediaPlayer mp3;
    /**
     * Replaced by every loadAd call; confirmAd shows it only when isLoaded reports true.
     */
    private RewardedAd rewardedAd;
    /**
     * Remaining boost time in milliseconds, 0 meaning no boost. Countdown ticks lower it, and
     * popped writes it to the document so loadData can resume a running boost. Example: a reward
     * sets 900000, fifteen minutes.
     */
    long multiTime;
    public static final String TAG = "MainActivity";
    /**
     * Every read and write in this class goes to collection "User Data:" with document id uid, so
     * uid must be set before any of them run.
     */
    public FirebaseFirestore db = FirebaseFirestore.getInstance();
    /**
     * Field names used in the player's document; loadData, popped, slotIncrease and gachaTime read
     * or write them.
     */
    public static final String KEY_BUBBLE = "bubbles";
    public static final String KEY_SLOTS = "slots";
    public static final String KEY_MULTI = "multi";
    /**
     * Document field holding the remaining boost time in milliseconds.
     */
    public static final String KEY_MULTITIME = "mTime";
    /**
     * Document field written once Firebase sign-in succeeds.
     */
    public static final String KEY_EMAIL = "email";
    public static long bubbles;//THE GAME'S CURRENCY. SAVED TO DATABASE WHEN BUBBLES ARE POPPED
    public static long slots = -69;//STORES HOW MANY SLOTS USER HAS
    /**
     * Stays 1 normally and is 2 while a boost runs; popped multiplies each pop's reward by it.
     */
    public static long multiplier = 1;
    public static String uid; //USER UNIQUE ID ON THE DATABASE. SORTA LIKE A IP ADDRESS
    public static long r; //AMOUNT OF EACH BUBBLE INVENTORY
    public static long o;
    public static long y;
    public static long g;
    public static long b;
    public static long i;
    public static long v;
    /**
     * Starts false and becomes true once slots reach 12; slotIncrease skips the purchase while it
     * is true.
     */
    public static boolean slotMax;
    public static String[] currents = {"basic","basic","basic","basic","basic","basic","basic","basic","basic","basic","basic","basic"};//STORE WHICH OF THE 12 SLOTS ARE USING WHICH BUBBLE

    /**
     * Copies inventory counts and slot types from the snapshot into the static fields. For each
     * field missing from the document it keeps a default, 0 for a count or the current currents
     * entry for a slot, and writes it back. The inv map is never cleared, so each later update
     * resends every default added before it: with R and O both missing, the update for O carries R
     * as well.
     */
    private void loadInv(DocumentSnapshot documentSnapshot){
        Map<String, Object> inv = new HashMap<>();
        // Firestore returns stored whole numbers as Long, so this cast works when R holds an
        // integer value.
        if (documentSnapshot.get("R") != null) {
            r = (long) documentSnapshot.get("R");
        }
        else{
            r = 0;
            inv.put("R", r);
            // update writes only the map's fields and leaves the rest of the document as it is.
            db.collection("User Data:").document(uid).update(inv);
        }

        if (documentSnapshot.get("O") != null) {
            o = (long) documentSnapshot.get("O");
        }
        else{
            o = 0;
            inv.put("O", o);
            db.collection("User Data:").document(uid).update(inv);
        }

        if (documentSnapshot.get("Y") != null) {
            y = (long) documentSnapshot.get("Y");
        }
        else{
            y = 0;
            inv.put("Y", y);
            db.collection("User Data:").document(uid).update(inv);
        }

        if (documentSnapshot.get("G") != null) {
            g = (long) documentSnapshot.get("G");
        }
        else{
            g = 0;
            inv.put("G", g);
            db.collection("User Data:").document(uid).update(inv);
        }

        if (documentSnapshot.get("B") != null) {
            b = (long) documentSnapshot.get("B");
        }
        else{
            b = 0;
            inv.put("B", b);
            db.collection("User Data:").document(uid).update(inv);
        }

        if (documentSnapshot.get("I") != null) {
            i = (long) documentSnapshot.get("I");
        }
        else{
            i = 0;
            inv.put("I", i);
            db.collection("User Data:").document(uid).update(inv);
        }

        if (documentSnapshot.get("V") != null) {
            v = (long) documentSnapshot.get("V");
        }
        else{
            v = 0;
            inv.put("V", v);
            db.collection("User Data:").document(uid).update(inv);
        }

        //Slot1
        if (documentSnapshot.get("slot0") != null) {
            // Slot fields are zero-based: slot0 fills currents[0], which the main screen shows on
            // bubble1.
            currents[0] = (String) documentSnapshot.get("slot0");
        }
        else{
            // A missing slot field keeps the in-memory entry, "basic" unless changed earlier, and
            // stores it in the document.
            inv.put("slot0", currents[0]);
            db.collection("User Data:").document(uid).update(inv);
        }

        //Slot2
        if (documentSnapshot.get("slot1") != null) {
            currents[1] = (String) documentSnapshot.get("slot1");
        }
        else{
            inv.put("slot1", currents[1]);
            db.collection("User Data:").document(uid).update(inv);
        }

        //Slot3
        if (documentSnapshot.get("slot2") != null) {
            currents[2] = (String) documentSnapshot.get("slot2");
        }
        else{
            inv.put("slot2", currents[2]);
            db.collection("User Data:").document(uid).update(inv);
        }

        //Slot4
        if (documentSnapshot.get("slot3") != null) {
            currents[3] = (String) documentSnapshot.get("slot3");
        }
        else{
            inv.put("slot3", currents[3]);
            db.collection("User Data:").document(uid).update(inv);
        }

        //Slot5
        if (documentSnapshot.get("slot4") != null) {
            currents[4] = (String) documentSnapshot.get("slot4");
        }
        else{
            inv.put("slot4", currents[4]);
            db.collection("User Data:").document(uid).update(inv);
        }

        //Slot6
        if (documentSnapshot.get("slot5") != null) {
            currents[5] = (String) documentSnapshot.get("slot5");
        }
        else{
            inv.put("slot5", currents[5]);
            db.collection("User Data:").document(uid).update(inv);
        }

        //Slot7
        if (documentSnapshot.get("slot6") != null) {
            currents[6] = (String) documentSnapshot.get("slot6");
        }
        else{
            inv.put("slot6", currents[6]);
            db.collection("User Data:").document(uid).update(inv);
        }

        //Slot8
        if (documentSnapshot.get("slot7") != null) {
            currents[7] = (String) documentSnapshot.get("slot7");
        }
        else{
            inv.put("slot7", currents[7]);
            db.collection("User Data:").document(uid).update(inv);
        }

        //Slot9
        if (documentSnapshot.get("slot8") != null) {
            currents[8] = (String) documentSnapshot.get("slot8");
        }
        else{
            inv.put("slot8", currents[8]);
            db.collection("User Data:").document(uid).update(inv);
        }

        //Slot10
        if (documentSnapshot.get("slot9") != null) {
            currents[9] = (String) documentSnapshot.get("slot9");
        }
        else{
            inv.put("slot9", currents[9]);
            db.collection("User Data:").document(uid).update(inv);
        }

        //Slot11
        if (documentSnapshot.get("slot10") != null) {
            currents[10] = (String) documentSnapshot.get("slot10");
        }
        else{
            inv.put("slot10", currents[10]);
            db.collection("User Data:").document(uid).update(inv);
        }

        //Slot12
        if (documentSnapshot.get("slot11") != null) {
            currents[11] = (String) documentSnapshot.get("slot11");
        }
        else{
            inv.put("slot11", currents[11]);
            db.collection("User Data:").document(uid).update(inv);
        }


    }

    /**
     * Fetches the player's document once; the listener runs when the fetch completes. An existing
     * document fills slots, bubbles, multiplier, inventory and multiTime; a missing one is created
     * with defaults and one slot. Either way a two-second timer then shows activity_main and wires
     * its buttons. A failed fetch is only logged, so the loading layout stays. The parameter uid
     * hides the static field; firebaseAuthWithGoogle passes the same value.
     */
    private void loadData(final String uid) {
        db.collection("User Data:").document(uid)
                .get()
                .addOnCompleteListener(new OnCompleteListener<DocumentSnapshot>() {
                    @Override
                    public void onComplete(Task<DocumentSnapshot> task) {
                        if (task.isSuccessful()) {
                            DocumentSnapshot document = task.getResult();
                            // exists is false when no document has this id yet, which sends a
                            // first-time player to the creation branch.
                            if (document.exists()) {
                                // These three casts need slots, bubbles and multi present as whole
                                // numbers in the existing document; a missing one would make the
                                // unboxing throw.
                                slots = (long) document.get(KEY_SLOTS);
                                bubbles = (long) document.get(KEY_BUBBLE);
                                multiplier = (long) document.get(KEY_MULTI);
                                loadInv(document);
                                // A stored boost time is read and written back unchanged; with no
                                // stored value the player has no boost.
                                if(document.get(KEY_MULTITIME)!= null) {
                                    multiTime = (long) document.get(KEY_MULTITIME);
                                    Map<String, Object> user = new HashMap<>();
                                    user.put(KEY_MULTITIME, multiTime);
                                    db.collection("User Data:").document(uid).update(user);
                                }
                                else
                                    multiTime = 0;
                                // Example: slots 4 gives 10^4 = 10000 bubbles for the next slot.
                                slotPricing = (long) Math.pow(10, slots);
                            } else {
                                Log.d(TAG, "poopoo");
                                // A new player starts with one unlocked slot; bubbles, multiplier,
                                // multiTime and the counts keep their current in-memory values.
                                slots = 1;

                                Map<String, Object> user = new HashMap<>();
                                user.put(KEY_BUBBLE, bubbles);
                                // set creates the document or replaces it entirely with the map
                                // built so far; the map only grows, so the last set below writes
                                // every field listed in this branch.
                                db.collection("User Data:").document(uid).set(user);

                                user.put(KEY_MULTI, multiplier);
                                db.collection("User Data:").document(uid).set(user);

                                user.put(KEY_SLOTS, slots);
                                db.collection("User Data:").document(uid).set(user);

                                user.put(KEY_MULTITIME, multiTime);
                                db.collection("User Data:").document(uid).set(user);

                                user.put("R", r);
                                db.collection("User Data:").document(uid).set(user);

                                user.put("O", o);
                                db.collection("User Data:").document(uid).set(user);

                                user.put("Y", y);
                                db.collection("User Data:").document(uid).set(user);

                                user.put("G", g);
                                db.collection("User Data:").document(uid).set(user);

                                user.put("B", b);
                                db.collection("User Data:").document(uid).set(user);

                                user.put("I", i);
                                db.collection("User Data:").document(uid).set(user);

                                user.put("V", v);
                                db.collection("User Data:").document(uid).set(user);

                                user.put("slot0", "basic");
                                db.collection("User Data:").document(uid).set(user);

                                user.put("slot1", "basic");
                                db.collection("User Data:").document(uid).set(user);

                                user.put("slot2", "basic");
                                db.collection("User Data:").document(uid).set(user);

                                user.put("slot3", "basic");
                                db.collection("User Data:").document(uid).set(user);

                                user.put("slot4", "basic");
                                db.collection("User Data:").document(uid).set(user);

                                user.put("slot5", "basic");
                                db.collection("User Data:").document(uid).set(user);

                                user.put("slot6", "basic");
                                db.collection("User Data:").document(uid).set(user);

                                user.put("slot7", "basic");
                                db.collection("User Data:").document(uid).set(user);

                                user.put("slot8", "basic");
                                db.collection("User Data:").document(uid).set(user);

                                user.put("slot9", "basic");
                                db.collection("User Data:").document(uid).set(user);

                                user.put("slot10", "basic");
                                db.collection("User Data:").document(uid).set(user);

                                user.put("slot11", "basic");
                                db.collection("User Data:").document(uid).set(user);

                                for (int i = 0; i < currents.length; i++)
                                    user.put("slot"+i, currents[i]);
                            }
                            // Two more seconds of loading screen, then activity_main replaces it;
                            // every view lookup below must follow that setContentView, since
                            // findViewById searches the new layout.
                            new CountDownTimer(2000, 10) {
                                @Override
                                public void onTick(long millisUntilFinished) {

                                }

                                @Override
                                public void onFinish() {
                                    setContentView(R.layout.activity_main);
                                    loadAd();
                                    // The ad panel starts hidden; boost shows it, and exit or
                                    // confirmAd hide it.
                                    findViewById(R.id.watchAd).setVisibility(View.GONE);
                                    mAdView = findViewById(R.id.adView);
                                    // The banner at adView loads independently of the rewarded ad
                                    // in loadAd.
                                    AdRequest adRequest = new AdRequest.Builder().build();
                                    mAdView.loadAd(adRequest);
                                    confirmAd = findViewById(R.id.confirm);
                                    confirmAd.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            confirmAd(v);
                                        }
                                    });
                                    number = findViewById(R.id.mainText);
                                    // Shows the balance loaded above; popped and returnToMain
                                    // later rewrite this label with "BUBBLES: ".
                                    number.setText("Bubbles: " + bubbles);
                                    shop = findViewById(R.id.shop);
                                    shop.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            openShop(v);
                                        }
                                    });
                                    booster = findViewById(R.id.bonus);
                                    // The boost button starts disabled; loadAd's load callback
                                    // enables it once an ad is ready and no boost is running.
                                    booster.setEnabled(false);
                                    booster.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            boost(v);
                                        }
                                    });
                                    invent = findViewById(R.id.inventory);
                                    invent.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            toInventory(v);
                                        }
                                    });
                                    // Resumes a saved boost: multiplier 2 and the boosted image
                                    // for the remaining multiTime, with each tick storing the time
                                    // left so popped can save it. Example: a stored 300000 resumes
                                    // five minutes of doubling.
                                    if (multiTime > 0) {
                                        multiplier = 2;
                                        booster.setImageResource(R.drawable.boosted);
                                        booster.setEnabled(false);
                                        new CountDownTimer(multiTime, 10) {
                                            @Override
                                            public void onTick(long millisUntilFinished) {
                                                // Keeps multiTime current so the next save in popped
                                                // records how much boost is left.
                                                multiTime = millisUntilFinished;
                                            }

                                            @Override
                                            public void onFinish() {
                                                // Ends the boost: rewards return to single value and
                                                // the button can be used again.
                                                multiplier = 1;
                                                booster.setImageResource(R.drawable.boost);
                                                booster.setEnabled(true);
                                            }
                                        }.start();
                                    }
                                    exit = findViewById(R.id.exit);
                                    exit.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            exit(v);
                                        }
                                    });
                                    // Each listener reads its bubble field when clicked and passes
                                    // that button to bubblePop, which uses its tag to pick the
                                    // reward.
                                    bubble1 = findViewById(R.id.bubble1);
                                    bubble1.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            bubblePop(bubble1);
                                        }
                                    });
                                    bubble2 = findViewById(R.id.bubble2);
                                    bubble2.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            bubblePop(bubble2);
                                        }
                                    });
                                    bubble3 = findViewById(R.id.bubble3);
                                    bubble3.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            bubblePop(bubble3);
                                        }
                                    });
                                    bubble4 = findViewById(R.id.bubble4);
                                    bubble4.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            bubblePop(bubble4);
                                        }
                                    });
                                    bubble5 = findViewById(R.id.bubble5);
                                    bubble5.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            bubblePop(bubble5);
                                        }
                                    });
                                    bubble6 = findViewById(R.id.bubble6);
                                    bubble6.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            bubblePop(bubble6);
                                        }
                                    });
                                    bubble7 = findViewById(R.id.bubble7);
                                    bubble7.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            bubblePop(bubble7);
                                        }
                                    });
                                    bubble8 = findViewById(R.id.bubble8);
                                    bubble8.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            bubblePop(bubble8);
                                        }
                                    });
                                    bubble9 = findViewById(R.id.bubble9);
                                    bubble9.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            bubblePop(bubble9);
                                        }
                                    });
                                    bubble10 = findViewById(R.id.bubble10);
                                    bubble10.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            bubblePop(bubble10);
                                        }
                                    });
                                    bubble11 = findViewById(R.id.bubble11);
                                    bubble11.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            bubblePop(bubble11);
                                        }
                                    });
                                    bubble12 = findViewById(R.id.bubble12);
                                    bubble12.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            bubblePop(bubble12);
                                        }
                                    });

                                    // Runs when the layout contains bubble2. Bubble1 is always
                                    // tagged; bubble k is tagged from currents[k-1] and enabled
                                    // only when slots is at least k, while locked bubbles are
                                    // disabled and keep the layout's image. Example: slots 3
                                    // enables bubble1 to bubble3 and disables bubble4 to bubble12.
                                    if (bubble2 != null) {
                                        //First bubble
                                        bubbleTag(bubble1, 0);

                                        //Second bubble
                                        if (slots >= 2) {
                                            bubbleTag(bubble2, 1);
                                            bubble2.setEnabled(true);
                                        } else
                                            bubble2.setEnabled(false);

                                        //Third bubble
                                        if (slots >= 3) {
                                            bubbleTag(bubble3, 2);
                                            bubble3.setEnabled(true);
                                        } else
                                            bubble3.setEnabled(false);

                                        //Fourth bubble
                                        if (slots >= 4) {
                                            bubbleTag(bubble4, 3);
                                            bubble4.setEnabled(true);
                                        } else
                                            bubble4.setEnabled(false);

                                        //Fifth bubble
                                        if (slots >= 5) {
                                            bubbleTag(bubble5, 4);
                                            bubble5.setEnabled(true);
                                        } else
                                            bubble5.setEnabled(false);

                                        //Sixth bubble
                                        if (slots >= 6) {
                                            bubbleTag(bubble6, 5);
                                            bubble6.setEnabled(true);
                                        } else
                                            bubble6.setEnabled(false);

                                        //Seventh bubble
                                        if (slots >= 7) {
                                            bubbleTag(bubble7, 6);
                                            bubble7.setEnabled(true);
                                        } else
                                            bubble7.setEnabled(false);

                                        //Eight bubble
                                        if (slots >= 8) {
                                            bubbleTag(bubble8, 7);
                                            bubble8.setEnabled(true);
                                        } else
                                            bubble8.setEnabled(false);

                                        //Ninth bubble
                                        if (slots >= 9) {
                                            bubbleTag(bubble9, 8);
                                            bubble9.setEnabled(true);
                                        } else
                                            bubble9.setEnabled(false);

                                        //Tenth bubble
                                        if (slots >= 10) {
                                            bubbleTag(bubble10, 9);
                                            bubble10.setEnabled(true);
                                        } else
                                            bubble10.setEnabled(false);

                                        //Eleventh bubble
                                        if (slots >= 11) {
                                            bubbleTag(bubble11, 10);
                                            bubble11.setEnabled(true);
                                        } else
                                            bubble11.setEnabled(false);

                                        //Twelfth bubble
                                        if (slots == 12) {
                                            bubbleTag(bubble12, 11);
                                            bubble12.setEnabled(true);
                                        } else
                                            bubble12.setEnabled(false);
                                    }
                                }
                            }.start();

                        } else {
                            // The loading screen stays, since only a successful fetch reaches the
                            // setContentView above.
                            Log.d(TAG, "get failed with ", task.getException());
                        }
                    }
                });
        // Initialisation starts right after the fetch is requested, without waiting for it; its
        // completion callback does nothing.
        MobileAds.initialize(this, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
            }
        });


    }
    /**
     * Shows the unpopped image for the type in currents[cur] and stores the matching code as the
     * button's tag, which bubblePop and popped compare later. Any code other than r, o, y, g, b or
     * i, "basic" included, gets the basic image and tag. The tags are string literals, which Java
     * interns, so the == tests in bubblePop and popped match them.
     */
    private void bubbleTag(ImageButton bubbie, int cur){
        Log.d(TAG, currents[cur]);

        if (currents[cur].equals("r")){
            bubbie.setImageResource(R.drawable.redunpopped);
            bubbie.setTag("r");
        }

        else if (currents[cur].equals("o")){
            bubbie.setImageResource(R.drawable.orangeunpopped);
            bubbie.setTag("o");
        }

        else if (currents[cur].equals("y")){
            bubbie.setImageResource(R.drawable.yellowunpopped);
            bubbie.setTag("y");
        }

        else if (currents[cur].equals("g")){
            bubbie.setImageResource(R.drawable.greenunpopped);
            bubbie.setTag("g");
        }
        else if (currents[cur].equals("b")){
            bubbie.setImageResource(R.drawable.blueunpopped);
            bubbie.setTag("b");
        }
        else if (currents[cur].equals("i")){
            bubbie.setImageResource(R.drawable.purpleunpopped);
            bubbie.setTag("i");
        }
        else {
            bubbie.setImageResource(R.drawable.basicunpopped);
            bubbie.setTag("basic");
        }
    }
    /**
     * Builds the Google sign-in client, asking for an ID token for the web client id in resources
     * plus email and account id; firebaseAuthWithGoogle needs that token.
     */
    private void createRequest() {
        mGoogleSignInClient =
                GoogleSignIn.getClient(this, new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                        .requestIdToken(getString(R.string.default_web_client_id))
                        .requestEmail()
                        .requestId()
                        .build());
    }
    /**
     * Email of the picked Google account, set in onActivityResult and written to the document
     * after Firebase sign-in.
     */
    String email;
    /**
     * Opens the Google account picker; the result comes back to onActivityResult under RC_SIGN_IN.
     */
    private void signIn() {
        Intent signInIntent = mGoogleSignInClient.getSignInIntent();
        startActivityForResult(signInIntent, RC_SIGN_IN);
    }
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == RC_SIGN_IN) {
            Task<GoogleSignInAccount> task = GoogleSignIn.getSignedInAccountFromIntent(data);
            try {
                // getResult throws ApiException when sign-in failed or was cancelled, which the
                // catch below logs.
                GoogleSignInAccount account = task.getResult(ApiException.class);
                email = account.getEmail();
                firebaseAuthWithGoogle(account.getIdToken());
            } catch (ApiException e) {

                Log.w(TAG, "Google sign in failed", e);
            }
        }
    }
    /**
     * Exchanges the Google ID token for a Firebase credential and signs in. On success it sets the
     * static uid, stores the email and loads the game data; on failure it shows a toast and
     * loading stops there.
     */
    private void firebaseAuthWithGoogle(String idToken) {
        AuthCredential credential = GoogleAuthProvider.getCredential(idToken, null);
        mAuth.signInWithCredential(credential)
                .addOnCompleteListener(this, new OnCompleteListener<AuthResult>() {
                    @Override
                    public void onComplete(Task<AuthResult> task) {
                        if (task.isSuccessful()) {
                            uid = mAuth.getCurrentUser().getUid();
                            Map<String, Object> user = new HashMap<>();
                            user.put(KEY_EMAIL, email);
                            // update changes only the email field and needs the document to exist
                            // already; for a new player loadData's set calls create it.
                            db.collection("User Data:").document(uid).update(user);
                            // uid must be assigned before this call, because the later writes in
                            // other methods use the static field rather than this argument.
                            loadData(uid);

                        } else {
                            Toast.makeText(MainActivity.this, "Authentication failed", Toast.LENGTH_SHORT).show();

                        }

                    }
                });
    }
    /**
     * Shop views, looked up again by each openShop call because every setContentView builds new
     * views.
     */
    ImageButton common;
    ImageButton rare;
    ImageButton epic;
    ImageButton mythic;
    ImageButton back;
    ImageButton slot;

    TextView commonT;
    TextView rareT;
    TextView epicT;
    TextView mythicT;

    TextView commonP;
    TextView rareP;
    TextView epicP;
    TextView mythicP;
    TextView slotT;
    TextView slotP;

    /**
     * Replaces the screen with the shop layout and wires its buttons. Inside the layout, the chest
     * table, the result page and the rates page take turns: opening one hides the table, and the
     * rate page's back button shows it again. Slot text and price come from slots, and slotMax is
     * set once 12 is reached.
     */
    public void openShop(View v){
            setContentView(R.layout.shop);
            ImageButton commonChest = findViewById(R.id.commonChest);
            TableLayout tb = findViewById(R.id.shoptable);
            RelativeLayout rl = findViewById(R.id.gachapage);
            ImageView gp = findViewById(R.id.gacharesult);
            TextView gpt = findViewById(R.id.gacharesulttext);
            RelativeLayout gachaPic = findViewById(R.id.gacharatepage);
            ImageButton gachaRates = findViewById(R.id.gacharates);
            ImageButton rateBack = findViewById(R.id.rateback);

            tb.setVisibility(View.VISIBLE);
            rl.setVisibility(View.GONE);
            gachaPic.setVisibility(View.GONE);
            // The rates page and the table swap visibility, so only one of them shows at a time.
            gachaRates.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    gachaPic.setVisibility(View.VISIBLE);
                    tb.setVisibility(View.GONE);
                }
            });
            rateBack.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    gachaPic.setVisibility(View.GONE);
                    tb.setVisibility(View.VISIBLE);
                }
            });

            // The common chest costs 1000 bubbles and draws from the basic table in gachaTime.
            commonChest.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    gachaTime("basic", 1000, tb, rl, gp, gpt);
                }
            });

            //Initializing
            common = findViewById(R.id.commonChest);
            commonT = findViewById(R.id.commonText);
            commonP = findViewById(R.id.commonPrice);

            rare = findViewById(R.id.rareChest);
            rareT = findViewById(R.id.rareText);
            rareP = findViewById(R.id.rarePrice);

            epic = findViewById(R.id.epicChest);
            epicT = findViewById(R.id.epicText);
            epicP = findViewById(R.id.epicPrice);

            mythic = findViewById(R.id.mythicChest);
            mythicT = findViewById(R.id.mythicText);
            mythicP = findViewById(R.id.mythicPrice);

            // Back rebuilds the main screen, re-reading every view and re-tagging the bubbles from
            // currents.
            back = findViewById(R.id.back);
            back.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    returnToMain(v);
                }
            });

            slot = findViewById(R.id.slotIncrease);
            slot.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    slotIncrease(v);
                }
            });
            slotT = findViewById(R.id.slotText);
            slotP = findViewById(R.id.slotPrice);

            // Example: slots 5 shows "UNLOCK 6" and price 10^5 = 100000.
            long slotUnlock = slots + 1;
            slotPricing = (long) Math.pow(10, slots);

            // 12 is the slot cap. Reaching it here or in slotIncrease sets slotMax, which
            // slotIncrease checks.
            if (slots < 12) {
                slotT.setText("UNLOCK " + slotUnlock);
                slotP.setText("PRICE: " + slotPricing);
            }
            else {
                slotT.setText("SLOTS MAXED");
                slotP.setText("MAXED");
                slotMax = true;

            }

    }

    /**
     * Buys one slot when the balance covers slotPricing. The button is disabled at once and
     * re-enabled after one second, so taps during that second are ignored. Example: slots 3, price
     * 1000, bubbles 1500 gives bubbles 500, slots 4 and a next price of 10000. When slotMax is
     * true the button is disabled and no timer re-enables it.
     */
    public void slotIncrease(View v){
        ImageButton slotIncrease = findViewById(R.id.slotIncrease);
        TextView slotText = findViewById(R.id.slotText);
        TextView slotPrice = findViewById(R.id.slotPrice);
        slotIncrease.setEnabled(false);
        if (!slotMax) {
            // An equal balance is enough: 1000 bubbles buys a 1000 price, leaving 0.
            if (bubbles >= slotPricing) {
                Map<String, Object> slotBuy = new HashMap<>();
                bubbles -= slotPricing;
                // The map keeps the bubbles entry when slots is added below, so the second update
                // writes both fields together.
                slotBuy.put(KEY_BUBBLE, bubbles);
                db.collection("User Data:").document(uid).update(slotBuy);
                slots++;
                // Reaching 12 here blocks further purchases on the next tap.
                slotMax = slots >= 12;
                slotBuy.put(KEY_SLOTS, slots);
                db.collection("User Data:").document(uid).update(slotBuy);
                slotText.setText("Purchased!");
                // Recomputed after the increment so the label below shows the next slot's price.
                slotPricing = (long) Math.pow(10, slots);

                new CountDownTimer(1000, 10) {
                    @Override
                    public void onTick(long millisUntilFinished) {

                    }

                    @Override
                    public void onFinish() {
                        slotIncrease.setEnabled(true);
                        long slotInc = slots + 1;
                        slotPrice.setText("PRICE: " + slotPricing);
                        // slotInc is the next slot number offered, one above the count just
                        // bought.
                        slotText.setText("UNLOCK SLOT " + slotInc);

                    }
                }.start();
            } else {
                // The price and balance are unchanged; the label returns to the offer after one
                // second.
                slotText.setText("INSUFFICIENT FUNDS");
                new CountDownTimer(1000, 10) {
                    @Override
                    public void onTick(long millisUntilFinished) {

                    }

                    @Override
                    public void onFinish() {
                        slotIncrease.setEnabled(true);
                        long slotInc = slots + 1;
                        slotText.setText("UNLOCK SLOT " + slotInc);
                    }
                }.start();

            }
        }
    }

    /**
     * Main-screen views, reassigned after each setContentView in loadData and returnToMain.
     */
    ImageButton booster;
    ImageButton exit;
    ImageButton shop;
    ImageButton bubble1;
    ImageButton bubble2;
    ImageButton bubble3;
    ImageButton bubble4;
    ImageButton bubble5;
    ImageButton bubble6;
    ImageButton bubble7;
    ImageButton bubble8;
    ImageButton bubble9;
    ImageButton bubble10;
    ImageButton bubble11;
    ImageButton bubble12;
    ImageButton invent;
    ImageButton confirmAd;
    /**
     * The balance label that popped updates on every pop.
     */
    TextView number;
    /**
     * Disables the tapped bubble, swaps in its popped image and calls popped with the reward and
     * the delay before it can be tapped again. By tag: r pays 5 with 1000 ms, o 1 with 100 ms, y
     * 10 with 2000 ms, i 100 with 10000 ms, basic 1 with 500 ms; g and b depend on currents. A tag
     * matching none of these leaves the bubble disabled.
     */
    public void bubblePop(final ImageButton bubble) {
        bubble.setEnabled(false);
        // == compares references; it matches because bubbleTag sets the tag from these same
        // literals.
        if (bubble.getTag() == "r") {
            bubble.setImageResource(R.drawable.redpopped);
            popped(bubble, 5, 1000);
        }
        if (bubble.getTag() == "o") {
            bubble.setImageResource(R.drawable.orangepopped);
            popped(bubble, 1, 100);
        }
        if (bubble.getTag() == "y") {
            bubble.setImageResource(R.drawable.yellowpopped);
            popped(bubble, 10, 2000);
        }
        if (bubble.getTag() == "g") {
            bubble.setImageResource(R.drawable.greenpopped);
            // Green pays one bubble per "g" entry across all twelve currents entries, locked slots
            // included. Example: three green slots pay 3 per pop, 6 while boosted.
            int greenNum = 0;
            for (int i = 0; i < currents.length; i++) {
                if (currents[i].equals("g")) {
                    greenNum++;
                }
                Log.d(TAG, "bubl" + greenNum);
            }
            popped(bubble, greenNum, 500);
        }
        if (bubble.getTag() == "b") {
            bubble.setImageResource(R.drawable.bluepopped);
            // Blue always pays 1; its delay is 500 divided by one more than the number of "b"
            // entries, in integer math. Example: two blue slots give 500 / 3 = 166 ms.
            int blueDecrease = 1;
            for (int i = 0; i < currents.length; i++){
                if (currents[i].equals("b")){
                    blueDecrease++;
                }
            }
            popped(bubble, 1, 500/blueDecrease);
        }
        if (bubble.getTag() == "i") {
            bubble.setImageResource(R.drawable.purplepopped);
            popped(bubble, 100, 10000);
        }
        if (bubble.getTag() == "basic") {
            bubble.setImageResource(R.drawable.basicpopped);
            popped(bubble, 1, 500);
        }
    }
    /**
     * Adds bubs times multiplier to the balance and updates the label, plays a pop sound, then
     * after time milliseconds saves the balance and multiTime, re-enables the bubble and restores
     * its unpopped image. Example: bubs 10 while boosted adds 20.
     */
    private void popped(final ImageButton bubble, long bubs, int time){
        bubbles += bubs * multiplier;
        number.setText("BUBBLES: " + bubbles);
        // With all three players busy, this pop plays no sound.
        if (!mp.isPlaying()) {
            mp.start();
        } else if (mp.isPlaying() && !mp2.isPlaying()) {
            mp2.start();
        } else if (mp.isPlaying() && mp2.isPlaying() && !mp3.isPlaying()) {
            mp3.start();
        }
        // Only onFinish matters; the balance written there is read at finish time, so it includes
        // pops made by other bubbles during the delay.
        new CountDownTimer(time, 10) {
            @Override
            public void onTick(long millisUntilFinished) {

            }
            @Override
            public void onFinish() {
                Map<String, Object> user = new HashMap<>();
                user.put(KEY_BUBBLE, bubbles);
                db.collection("User Data:").document(uid).update(user);
                // Saving the remaining boost time lets loadData resume the boost on the next
                // start.
                if (multiTime >= 0) {
                    Log.d("TAG", "saved");
                    user.put(KEY_MULTITIME, multiTime);
                    db.collection("User Data:").document(uid).update(user);
                }
                // The bubble can be tapped again only now, so time is the minimum gap between its
                // rewards.
                bubble.setEnabled(true);
                // The tag set by bubbleTag chooses the unpopped image again.
                if (bubble.getTag() == "r") {
                    bubble.setImageResource(R.drawable.redunpopped);
                }
                else if (bubble.getTag() == "o") {
                    bubble.setImageResource(R.drawable.orangeunpopped);
                }
                else if (bubble.getTag() == "y") {
                    bubble.setImageResource(R.drawable.yellowunpopped);
                }
                else if (bubble.getTag() == "g") {
                    bubble.setImageResource(R.drawable.greenunpopped);
                }
                else if (bubble.getTag() == "b") {
                    bubble.setImageResource(R.drawable.blueunpopped);
                }
                else if (bubble.getTag() == "i") {
                    bubble.setImageResource(R.drawable.purpleunpopped);
                }
                else if (bubble.getTag() == "basic") {
                    bubble.setImageResource(R.drawable.basicunpopped);
                }


            }
        }.start();


    }

    /**
     * Shows the ad panel; its confirm button calls confirmAd and its exit button hides it.
     */
    public void boost(View v){

        findViewById(R.id.watchAd).setVisibility(View.VISIBLE);

    }

    /**
     * Hides the ad panel without showing an ad or changing the boost.
     */
    public void exit(View v){
        findViewById(R.id.watchAd).setVisibility(View.GONE);

    }

    /**
     * Rebuilds the main screen after the shop or inventory replaced it. Every view field must be
     * looked up again because setContentView creates new views. A new player replaces mp, which
     * is released first, and popped uses the new one.
     */
    public void returnToMain(View v){
        // loadAd runs here and again below once booster is looked up; each call replaces
        // rewardedAd with a new ad.
        loadAd();
        mp.release();
        mp = MediaPlayer.create(this, R.raw.bap);
        // After this call the view fields still point at the old layout until each one is looked
        // up again below.
        setContentView(R.layout.activity_main);
        number = findViewById(R.id.mainText);
        number.setText("BUBBLES: " + bubbles);
        findViewById(R.id.watchAd).setVisibility(View.GONE);
        shop = findViewById(R.id.shop);
        shop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openShop(v);
            }
        });
        booster = findViewById(R.id.bonus);
        // Starts disabled until loadAd's callback enables it or the boost check below changes its
        // image.
        booster.setEnabled(false);
        loadAd();
        booster.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                boost(v);
            }
        });
        invent = findViewById(R.id.inventory);
        invent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toInventory(v);
            }
        });
        exit = findViewById(R.id.exit);
        exit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                exit(v);
            }
        });
        bubble1 = findViewById(R.id.bubble1);
        bubble1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bubblePop(bubble1);
            }
        });
        bubble2 = findViewById(R.id.bubble2);
        bubble2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bubblePop(bubble2);
            }
        });
        bubble3 = findViewById(R.id.bubble3);
        bubble3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bubblePop(bubble3);
            }
        });
        bubble4 = findViewById(R.id.bubble4);
        bubble4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bubblePop(bubble4);
            }
        });
        bubble5 = findViewById(R.id.bubble5);
        bubble5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bubblePop(bubble5);
            }
        });
        bubble6 = findViewById(R.id.bubble6);
        bubble6.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bubblePop(bubble6);
            }
        });
        bubble7 = findViewById(R.id.bubble7);
        bubble7.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bubblePop(bubble7);
            }
        });
        bubble8 = findViewById(R.id.bubble8);
        bubble8.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bubblePop(bubble8);
            }
        });
        bubble9 = findViewById(R.id.bubble9);
        bubble9.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bubblePop(bubble9);
            }
        });
        bubble10 = findViewById(R.id.bubble10);
        bubble10.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bubblePop(bubble10);
            }
        });
        bubble11 = findViewById(R.id.bubble11);
        bubble11.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bubblePop(bubble11);
            }
        });
        bubble12 = findViewById(R.id.bubble12);
        bubble12.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bubblePop(bubble12);
            }
        });

        //First bubble
        bubbleTag(bubble1, 0);


        confirmAd = findViewById(R.id.confirm);
        confirmAd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                confirmAd(v);
            }
        });

            // Starts a countdown for whatever boost time remains, with multiplier 2 and the
            // boosted image until it ends.
            if (multiTime > 0) {
                multiplier = 2;
                booster.setImageResource(R.drawable.boosted);
                booster.setEnabled(false);
                new CountDownTimer(multiTime, 10) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        // Keeps multiTime current for the save in popped.
                        multiTime = millisUntilFinished;
                    }

                    @Override
                    public void onFinish() {
                        multiplier = 1;
                        booster.setImageResource(R.drawable.boost);
                        booster.setEnabled(true);
                    }
                }.start();
            }
        // Same unlock rule as in loadData: bubble k is tagged and enabled only when slots is at
        // least k.
        if (bubble2 != null) {

                //Second bubble
                if (slots >= 2) {
                    bubbleTag(bubble2, 1);
                    bubble2.setEnabled(true);
                } else
                    bubble2.setEnabled(false);

                //Third bubble
                if (slots >= 3) {
                    bubbleTag(bubble3, 2);
                    bubble3.setEnabled(true);
                } else
                    bubble3.setEnabled(false);

                //Fourth bubble
                if (slots >= 4) {
                    bubbleTag(bubble4, 3);
                    bubble4.setEnabled(true);
                } else
                    bubble4.setEnabled(false);

                //Fifth bubble
                if (slots >= 5) {
                    bubbleTag(bubble5, 4);
                    bubble5.setEnabled(true);
                } else
                    bubble5.setEnabled(false);

                //Sixth bubble
                if (slots >= 6) {
                    bubbleTag(bubble6, 5);
                    bubble6.setEnabled(true);
                } else
                    bubble6.setEnabled(false);

                //Seventh bubble
                if (slots >= 7) {
                    bubbleTag(bubble7, 6);
                    bubble7.setEnabled(true);
                } else
                    bubble7.setEnabled(false);

                //Eight bubble
                if (slots >= 8) {
                    bubbleTag(bubble8, 7);
                    bubble8.setEnabled(true);
                } else
                    bubble8.setEnabled(false);

                //Ninth bubble
                if (slots >= 9) {
                    bubbleTag(bubble9, 8);
                    bubble9.setEnabled(true);
                } else
                    bubble9.setEnabled(false);

                //Tenth bubble
                if (slots >= 10) {
                    bubbleTag(bubble10, 9);
                    bubble10.setEnabled(true);
                } else
                    bubble10.setEnabled(false);

                //Eleventh bubble
                if (slots >= 11) {
                    bubbleTag(bubble11, 10);
                    bubble11.setEnabled(true);
                } else
                    bubble11.setEnabled(false);

                //Twelfth bubble
                if (slots == 12) {
                    bubbleTag(bubble12, 11);
                    bubble12.setEnabled(true);
                } else
                    bubble12.setEnabled(false);
        }
        }

    //SEND TO INVENTORY
    public void toInventory(View v){
        // Shows the inventory layout with only the counts list visible, wires the back, info and
        // type buttons, and fills the counts as bare numbers. Choosing a type opens the slot
        // picker through choosespot.
        setContentView(R.layout.inventory);
        ScrollView infoI = findViewById(R.id.inform);
        ScrollView inventScroll = findViewById(R.id.inventscrollview);
        ImageView reference = findViewById(R.id.choicegrid);
        TableLayout picker = findViewById(R.id.slotpicker);
        // Three panels share this layout: the counts list, the info page and the slot picker with
        // its reference image; one is shown at a time.
        infoI.setVisibility(View.GONE);
        reference.setVisibility(View.GONE);
        picker.setVisibility(View.GONE);
        inventScroll.setVisibility(View.VISIBLE);
        final TextView redText = findViewById(R.id.redtext);
        final TextView orangeText = findViewById(R.id.orangetext);
        final TextView yellowText = findViewById(R.id.yellowtext);
        final TextView greenText = findViewById(R.id.greentext);
        final TextView blueText = findViewById(R.id.bluetext);
        final TextView purpleText = findViewById(R.id.purpletext);
        ImageButton backbutton = findViewById(R.id.back);
        ImageButton info = findViewById(R.id.info);
        ImageButton infoClose = findViewById(R.id.infoclose);
        ImageButton redpic = findViewById(R.id.redpic);
        ImageButton orangepic = findViewById(R.id.orangepic);
        ImageButton yellowpic = findViewById(R.id.yellowpic);
        ImageButton greenpic = findViewById(R.id.greenpic);
        ImageButton bluepic = findViewById(R.id.bluepic);
        ImageButton purplepic = findViewById(R.id.purplepic);
        ImageButton basicpic = findViewById(R.id.basicpic);
        backbutton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                returnToMain(v);
            }
        });
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Info and the counts list swap visibility; the close button swaps them back.
                infoI.setVisibility(View.VISIBLE);
                inventScroll.setVisibility(View.GONE);
            }
        });
        infoClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                infoI.setVisibility(View.GONE);
                inventScroll.setVisibility(View.VISIBLE);
            }
        });
        redpic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // These codes match bubbleTag's tags and the inventory field names: r, o, y, g, b,
                // i, or basic.
                choosespot("r");
            }
        });
        orangepic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                choosespot("o");
            }
        });
        yellowpic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                choosespot("y");
            }
        });
        greenpic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                choosespot("g");
            }
        });
        bluepic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                choosespot("b");
            }
        });
        purplepic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                choosespot("i");
            }
        });
        basicpic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                choosespot("basic");
            }
        });
        // The counts shown are the in-memory values loaded by loadInv and changed by chests and
        // equipping.
        redText.setText(String.valueOf(r));
        orangeText.setText(String.valueOf(o));
        yellowText.setText(String.valueOf(y));
        greenText.setText(String.valueOf(g));
        blueText.setText(String.valueOf(b));
        purpleText.setText(String.valueOf(i));
    }

    /**
     * Returns one unit of the given type to inventory by adding 1 to its counter and writing it.
     * equip calls it with the slot's previous type before filling the slot. For "basic" nothing is
     * counted and the update carries an empty map. Example: swap "g" with g 2 writes G 3.
     */
    public void currentColor(String swap){
        Map<String, Object> bubbleBack = new HashMap<>();
        if (swap.equals("r")){
            r+=1;
            bubbleBack.put("R", r);

        }
        if (swap.equals("o")){
            o+=1;
            bubbleBack.put("O", o);

        }
        if (swap.equals("y")){
            y+=1;
            bubbleBack.put("Y", y);

        }
        if (swap.equals("g")){
            g+=1;
            bubbleBack.put("G", g);
        }
        if (swap.equals("b")){
            b+=1;
            bubbleBack.put("B", b);
        }
        if (swap.equals("i")){
            i+=1;
            bubbleBack.put("I", i);
        }
        if (swap.equals("basic")){
        }
        // One update writes whichever single counter changed above.
        db.collection("User Data:").document(uid).update(bubbleBack);
    }
    /**
     * Sets slot num, zero-based, to swap in both the document and currents, then takes one unit of
     * that type from inventory. The slotN map keeps the slot field, so the second update writes
     * slot and count together. A "basic" swap changes only the slot. Example: changeStuff(1, "r")
     * with r 2 writes slot1 "r" and R 1.
     */
    public void changeStuff(int num, String swap){
        Map<String, Object> slotN = new HashMap<>();
        slotN.put("slot" + num, swap);
        db.collection("User Data:").document(uid).update(slotN);
        // Updating currents lets the main screen tag this slot's bubble with the new type on its
        // next rebuild.
        currents[num] = swap;

        if (swap.equals("r")){
            r-=1;
            slotN.put("R", r);
            db.collection("User Data:").document(uid).update(slotN);
        }
        if (swap.equals("o")){
            o-=1;
            slotN.put("O", o);
            db.collection("User Data:").document(uid).update(slotN);
        }
        if (swap.equals("y")){
            y-=1;
            slotN.put("Y", y);
            db.collection("User Data:").document(uid).update(slotN);
        }
        if (swap.equals("g")){
            g-=1;
            slotN.put("G", g);
            db.collection("User Data:").document(uid).update(slotN);
        }
        if (swap.equals("b")){
            b-=1;
            slotN.put("B", b);
            db.collection("User Data:").document(uid).update(slotN);
        }
        if (swap.equals("i")){
            i-=1;
            slotN.put("I", i);
            db.collection("User Data:").document(uid).update(slotN);
        }
    }

    /**
     * Puts type swap into slot num, 1-based, so index num-1; slot 1 always, slot k only when slots
     * is above k-1. The old type returns to inventory via currentColor, then changeStuff takes one
     * of the new type. If swap is basic, unknown or out of stock, the slot becomes basic and the
     * old type still returns. Example: slot 2 holds "g", r is 1; equip(2, "r") raises g by one,
     * sets r to 0 and currents[1] to "r".
     */
    public void equip(int num, String swap){
        Map<String, Object> slot = new HashMap<>();
        //Slot 1
        if (num == 1) {
            // Read before changeStuff overwrites currents[0], so the right type goes back to
            // inventory.
            String currentBubble = currents[0];
            // A type is placed only while its count is above 0, so equipping here never takes a
            // count below 0.
            if (swap.equals("r") && r > 0){
                currentColor(currentBubble);
                changeStuff(0, "r");
            }
            else if (swap.equals("o") && o > 0){
                currentColor(currentBubble);
                changeStuff(0, "o");
            }
            else if (swap.equals("y") && y > 0){
                currentColor(currentBubble);
                changeStuff(0, "y");
            }
            else if (swap.equals("g") && g > 0){
                currentColor(currentBubble);
                changeStuff(0, "g");
            }
            else if (swap.equals("b") && b > 0){
                currentColor(currentBubble);
                changeStuff(0, "b");
            }
            else if (swap.equals("i") && i > 0){
                currentColor(currentBubble);
                changeStuff(0, "i");
            }
            else {
                // Fallback to basic: the old type still goes back, so equipping basic over a
                // coloured slot returns that colour to inventory.
                currentColor(currentBubble);
                slot.put("slot0", "basic");
                db.collection("User Data:").document(uid).update(slot);
                currents[0] = "basic";
            }
        }

        //Slot2
        if (num == 2 && slots > 1){
            String currentBubble = currents[1];
            if (swap.equals("r") && r > 0){
                currentColor(currentBubble);
                changeStuff(1, "r");
            }
            else if (swap.equals("o") && o > 0){
                currentColor(currentBubble);
                changeStuff(1, "o");
            }
            else if (swap.equals("y") && y > 0){
                currentColor(currentBubble);
                changeStuff(1, "y");
            }
            else if (swap.equals("g") && g > 0){
                currentColor(currentBubble);
                changeStuff(1, "g");
            }
            else if (swap.equals("b") && b > 0){
                currentColor(currentBubble);
                slot.put("slot1", "b");
                changeStuff(1, "b");
            }
            else if (swap.equals("i") && i > 0){
                currentColor(currentBubble);
                changeStuff(1, "i");
            }
            else {
                currentColor(currentBubble);
                slot.put("slot1", "basic");
                db.collection("User Data:").document(uid).update(slot);
                currents[1] = "basic";
            }
        }

        //Slot3
        if (num == 3 && slots > 2){
            String currentBubble = currents[2];
            if (swap.equals("r") && r > 0){
                currentColor(currentBubble);
                changeStuff(2, "r");
            }
            else if (swap.equals("o") && o > 0){
                currentColor(currentBubble);
                changeStuff(2, "o");
            }
            else if (swap.equals("y") && y > 0){
                currentColor(currentBubble);
                changeStuff(2, "y");
            }
            else if (swap.equals("g") && g > 0){
                currentColor(currentBubble);
                changeStuff(2, "g");
            }
            else if (swap.equals("b") && b > 0){
                currentColor(currentBubble);
                changeStuff(2, "b");
            }
            else if (swap.equals("i") && i > 0){
                currentColor(currentBubble);
                changeStuff(2, "i");
            }
            else {
                currentColor(currentBubble);
                slot.put("slot2", "basic");
                db.collection("User Data:").document(uid).update(slot);
                currents[2] = "basic";
            }
        }

        //Slot4
        if (num == 4 && slots > 3){
            String currentBubble = currents[3];
            if (swap.equals("r") && r > 0){
                currentColor(currentBubble);
                changeStuff(3, "r");
            }
            else if (swap.equals("o") && o > 0){
                currentColor(currentBubble);
                changeStuff(3, "o");
            }
            else if (swap.equals("y") && y > 0){
                currentColor(currentBubble);
                changeStuff(3, "y");
            }
            else if (swap.equals("g") && g > 0){
                currentColor(currentBubble);
                changeStuff(3, "g");
            }
            else if (swap.equals("b") && b > 0){
                currentColor(currentBubble);
                changeStuff(3, "b");
            }
            else if (swap.equals("i") && i > 0){
                currentColor(currentBubble);
                changeStuff(3, "i");
            }
            else {
                currentColor(currentBubble);
                slot.put("slot3", "basic");
                db.collection("User Data:").document(uid).update(slot);
                currents[3] = "basic";
            }
        }

        //Slot5
        if (num == 5 && slots > 4){
            String currentBubble = currents[4];
            if (swap.equals("r") && r > 0){
                currentColor(currentBubble);
                changeStuff(4, "r");
            }
            else if (swap.equals("o") && o > 0){
                currentColor(currentBubble);
                changeStuff(4, "o");
            }
            else if (swap.equals("y") && y > 0){
                currentColor(currentBubble);
                changeStuff(4, "y");
            }
            else if (swap.equals("g") && g > 0){
                currentColor(currentBubble);
                changeStuff(4, "g");
            }
            else if (swap.equals("b") && b > 0){
                currentColor(currentBubble);
                changeStuff(4, "b");
            }
            else if (swap.equals("i") && i > 0){
                currentColor(currentBubble);
                changeStuff(4, "i");
            }
            else {
                currentColor(currentBubble);
                slot.put("slot4", "basic");
                db.collection("User Data:").document(uid).update(slot);
                currents[4] = "basic";
            }
        }

        //Slot6
        if (num == 6 && slots > 5){
            String currentBubble = currents[5];
            if (swap.equals("r") && r > 0){
                currentColor(currentBubble);
                changeStuff(5, "r");
            }
            else if (swap.equals("o") && o > 0){
                currentColor(currentBubble);
                changeStuff(5, "o");
            }
            else if (swap.equals("y") && y > 0){
                currentColor(currentBubble);
                changeStuff(5, "y");
            }
            else if (swap.equals("g") && g > 0){
                currentColor(currentBubble);
                changeStuff(5, "g");
            }
            else if (swap.equals("b") && b > 0){
                currentColor(currentBubble);
                changeStuff(5, "b");
            }
            else if (swap.equals("i") && i > 0){
                currentColor(currentBubble);
                changeStuff(5, "i");
            }
            else {
                currentColor(currentBubble);
                slot.put("slot5", "basic");
                db.collection("User Data:").document(uid).update(slot);
                currents[5] = "basic";
            }
        }

        //Slot7
        if (num == 7 && slots > 6){
            String currentBubble = currents[6];
            if (swap.equals("r") && r > 0){
                currentColor(currentBubble);
                changeStuff(6, "r");
            }
            else if (swap.equals("o") && o > 0){
                currentColor(currentBubble);
                changeStuff(6, "o");
            }
            else if (swap.equals("y") && y > 0){
                currentColor(currentBubble);
                changeStuff(6, "y");
            }
            else if (swap.equals("g") && g > 0){
                currentColor(currentBubble);
                changeStuff(6, "g");
            }
            else if (swap.equals("b") && b > 0){
                currentColor(currentBubble);
                changeStuff(6, "b");
            }
            else if (swap.equals("i") && i > 0){
                currentColor(currentBubble);
                changeStuff(6, "i");
            }
            else {
                currentColor(currentBubble);
                slot.put("slot6", "basic");
                db.collection("User Data:").document(uid).update(slot);
                currents[6] = "basic";
            }
        }

        //Slot8
        if (num == 8 && slots > 7){
            String currentBubble = currents[7];
            if (swap.equals("r") && r > 0){
                currentColor(currentBubble);
                changeStuff(7, "r");
            }
            else if (swap.equals("o") && o > 0){
                currentColor(currentBubble);
                changeStuff(7, "o");
            }
            else if (swap.equals("y") && y > 0){
                currentColor(currentBubble);
                changeStuff(7, "y");
            }
            else if (swap.equals("g") && g > 0){
                currentColor(currentBubble);
                changeStuff(7, "g");
            }
            else if (swap.equals("b") && b > 0){
                currentColor(currentBubble);
                changeStuff(7, "b");
            }
            else if (swap.equals("i") && i > 0){
                currentColor(currentBubble);
                changeStuff(7, "i");
            }
            else {
                currentColor(currentBubble);
                slot.put("slot7", "basic");
                db.collection("User Data:").document(uid).update(slot);
                currents[7] = "basic";
            }
        }

        //Slot9
        if (num == 9 && slots > 8){
            String currentBubble = currents[8];
            if (swap.equals("r") && r > 0){
                currentColor(currentBubble);
                changeStuff(8, "r");
            }
            else if (swap.equals("o") && o > 0){
                currentColor(currentBubble);
                changeStuff(8, "o");
            }
            else if (swap.equals("y") && y > 0){
                currentColor(currentBubble);
                changeStuff(8, "y");
            }
            else if (swap.equals("g") && g > 0){
                currentColor(currentBubble);
                changeStuff(8, "g");
            }
            else if (swap.equals("b") && b > 0){
                currentColor(currentBubble);
                changeStuff(8, "b");
            }
            else if (swap.equals("i") && i > 0){
                currentColor(currentBubble);
                changeStuff(8, "i");
            }
            else {
                currentColor(currentBubble);
                slot.put("slot8", "basic");
                db.collection("User Data:").document(uid).update(slot);
                currents[8] = "basic";
            }
        }

        //Slot10
        if (num == 10 && slots > 9){
            String currentBubble = currents[9];
            if (swap.equals("r") && r > 0){
                currentColor(currentBubble);
                changeStuff(9, "r");
            }
            else if (swap.equals("o") && o > 0){
                currentColor(currentBubble);
                changeStuff(9, "o");
            }
            else if (swap.equals("y") && y > 0){
                currentColor(currentBubble);
                changeStuff(9, "y");
            }
            else if (swap.equals("g") && g > 0){
                currentColor(currentBubble);
                changeStuff(9, "g");
            }
            else if (swap.equals("b") && b > 0){
                currentColor(currentBubble);
                changeStuff(9, "b");
            }
            else if (swap.equals("i") && i > 0){
                currentColor(currentBubble);
                changeStuff(9, "i");
            }
            else {
                currentColor(currentBubble);
                slot.put("slot9", "basic");
                db.collection("User Data:").document(uid).update(slot);
                currents[9] = "basic";
            }
        }

        //Slot11
        if (num == 11 && slots > 10){
            String currentBubble = currents[10];
            if (swap.equals("r") && r > 0){
                currentColor(currentBubble);
                changeStuff(10, "r");
            }
            else if (swap.equals("o") && o > 0){
                currentColor(currentBubble);
                changeStuff(10, "o");
            }
            else if (swap.equals("y") && y > 0){
                currentColor(currentBubble);
                changeStuff(10, "y");
            }
            else if (swap.equals("g") && g > 0){
                currentColor(currentBubble);
                changeStuff(10, "g");
            }
            else if (swap.equals("b") && b > 0){
                currentColor(currentBubble);
                changeStuff(10, "b");
            }
            else if (swap.equals("i") && i > 0){
                currentColor(currentBubble);
                changeStuff(10, "i");
            }
            else {
                currentColor(currentBubble);
                slot.put("slot10", "basic");
                db.collection("User Data:").document(uid).update(slot);
                currents[10] = "basic";
            }
        }

        //Slot12
        if (num == 12 && slots > 11){
            String currentBubble = currents[11];
            if (swap.equals("r") && r > 0){
                currentColor(currentBubble);
                changeStuff(11, "r");
            }
            else if (swap.equals("o") && o > 0){
                currentColor(currentBubble);
                changeStuff(11, "o");
            }
            else if (swap.equals("y") && y > 0){
                currentColor(currentBubble);
                changeStuff(11, "y");
            }
            else if (swap.equals("g") && g > 0){
                currentColor(currentBubble);
                changeStuff(11, "g");
            }
            else if (swap.equals("b") && b > 0){
                currentColor(currentBubble);
                changeStuff(11, "b");
            }
            else if (swap.equals("i") && i > 0){
                currentColor(currentBubble);
                changeStuff(11, "i");
            }
            else {
                currentColor(currentBubble);
                slot.put("slot11", "basic");
                db.collection("User Data:").document(uid).update(slot);
                currents[11] = "basic";
            }
        }

        // Returns to the counts list after equipping; these labels get the form "RED: 3", unlike
        // toInventory's bare numbers.
        ScrollView inventScroll = findViewById(R.id.inventscrollview);
        ImageView reference = findViewById(R.id.choicegrid);
        TableLayout picker = findViewById(R.id.slotpicker);
        reference.setVisibility(View.GONE);
        picker.setVisibility(View.GONE);
        inventScroll.setVisibility(View.VISIBLE);
        final TextView redText = findViewById(R.id.redtext);
        final TextView orangeText = findViewById(R.id.orangetext);
        final TextView yellowText = findViewById(R.id.yellowtext);
        final TextView greenText = findViewById(R.id.greentext);
        final TextView blueText = findViewById(R.id.bluetext);
        final TextView purpleText = findViewById(R.id.purpletext);
        redText.setText("RED: " + r);
        orangeText.setText("ORANGE: " + o);
        yellowText.setText("YELLOW: " + y);
        greenText.setText("GREEN: " + g);
        blueText.setText("BLUE: " + b);
        purpleText.setText("PURPLE: " + i);
    }
    /**
     * Shows the slot picker and sets each of its twelve buttons to call equip with that button's
     * 1-based number and this color. Each call replaces the listeners, so the type picked last is
     * the one a slot tap equips.
     */
    public void choosespot(final String color){
        ScrollView inventScroll = findViewById(R.id.inventscrollview);
        ImageView reference = findViewById(R.id.choicegrid);
        TableLayout picker = findViewById(R.id.slotpicker);
        reference.setVisibility(View.VISIBLE);
        picker.setVisibility(View.VISIBLE);
        inventScroll.setVisibility(View.GONE);
        // Button slot1 passes 1 to equip, which maps it to currents[0].
        final ImageButton firstSlot = findViewById(R.id.slot1);
        final ImageButton secondSlot = findViewById(R.id.slot2);
        final ImageButton thirdSlot = findViewById(R.id.slot3);
        final ImageButton fourthSlot = findViewById(R.id.slot4);
        final ImageButton fifthSlot = findViewById(R.id.slot5);
        final ImageButton sixthSlot = findViewById(R.id.slot6);
        final ImageButton seventhSlot = findViewById(R.id.slot7);
        final ImageButton eighthSlot = findViewById(R.id.slot8);
        final ImageButton ninthSlot = findViewById(R.id.slot9);
        final ImageButton tenthSlot = findViewById(R.id.slot10);
        final ImageButton eleventhSlot = findViewById(R.id.slot11);
        final ImageButton twelfthSlot = findViewById(R.id.slot12);
        firstSlot.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                equip(1, color);
            }
        });
        secondSlot.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                equip(2, color);
            }
        });
        thirdSlot.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                equip(3, color);
            }
        });
        fourthSlot.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                equip(4, color);
            }
        });
        fifthSlot.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                equip(5, color);
            }
        });
        sixthSlot.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                equip(6, color);
            }
        });
        seventhSlot.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                equip(7, color);
            }
        });
        eighthSlot.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                equip(8, color);
            }
        });
        ninthSlot.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                equip(9, color);
            }
        });
        tenthSlot.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                equip(10, color);
            }
        });
        eleventhSlot.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                equip(11, color);
            }
        });
        twelfthSlot.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                equip(12, color);
            }
        });
    }
    /**
     * Creates a new rewarded ad and loads it. When it loads and no boost is running, that is
     * multiTime is 0, booster is enabled with the normal image. A failed load calls loadAd again
     * at once, replacing rewardedAd each time.
     */
    public void loadAd(){
        rewardedAd = new RewardedAd(this,
                "ca-app-pub-0000000000000000/0000000000");
        RewardedAdLoadCallback adLoadCallback = new RewardedAdLoadCallback() {
            @Override
            public void onRewardedAdLoaded() {
                // Ad successfully loaded.
                if (multiTime == 0) {
                    // With multiTime above 0 a boost countdown is still running, and its onFinish
                    // re-enables the button instead.
                    booster.setEnabled(true);
                    booster.setImageResource(R.drawable.boost);

                }
            }

            @Override
            public void onRewardedAdFailedToLoad(LoadAdError loadAdError) {
                Log.d("TAG", "The rewarded ad wasn't loaded yet.");
                loadAd();
            }
        };
        rewardedAd.loadAd(new AdRequest.Builder().build(), adLoadCallback);
    }
    /**
     * Shows the loaded ad. Earning the reward starts a 900000 ms boost at multiplier 2, with a
     * countdown storing the time left in multiTime. Closing the ad or failing to show it loads a
     * new one. The ad panel is hidden whether or not an ad was ready.
     */
    public void confirmAd(View v) {


        if (rewardedAd.isLoaded()) {
            RewardedAdCallback adCallback = new RewardedAdCallback() {
                @Override
                public void onRewardedAdOpened() {
                    // Ad opened.
                }

                @Override
                public void onRewardedAdClosed() {
                    // Ad closed.
                    loadAd();
                }

                @Override
                public void onUserEarnedReward(RewardItem reward) {
                    // User earned reward.
                    booster.setEnabled(false);
                    booster.setImageResource(R.drawable.boosted);
                    multiplier = 2;
                    // 900000 ms is fifteen minutes of doubled rewards.
                    multiTime = 900000;

                    new CountDownTimer(multiTime, 10) {
                        @Override
                        public void onTick(long millisUntilFinished) {
                            // Each tick stores the remaining milliseconds so popped can save them.
                            multiTime = millisUntilFinished;
                        }

                        @Override
                        public void onFinish() {
                            // Ends the boost and lets the button request another ad.
                            multiplier = 1;
                            booster.setImageResource(R.drawable.boost);
                            booster.setEnabled(true);
                        }
                    }.start();
                }

                @Override
                public void onRewardedAdFailedToShow(AdError adError) {
                    // Ad failed to display.
                    loadAd();
                }
            };
            rewardedAd.show(this, adCallback);
        } else {
            // Nothing is shown; the panel still closes below.
            Log.d("TAG", "The rewarded ad wasn't loaded yet.");
        }
        findViewById(R.id.watchAd).setVisibility(View.GONE);
    }

    /**
     * Maps a chest result label, RED through PURPLE, to its counter, adds 1 and writes it to the
     * document. Any other text changes nothing. Example: "GREEN" raises g by one and writes G.
     */
    public void colorIncrease(String colorText){
        Map<String, Object> addColor = new HashMap<>();
        if (colorText.equals("RED")) {
            r++;
            addColor.put("R", r);
            db.collection("User Data:").document(uid).update(addColor);
        }
        else if (colorText.equals("ORANGE")) {
            o++;
            addColor.put("O", o);
            db.collection("User Data:").document(uid).update(addColor);
        }

        else if (colorText.equals("YELLOW")) {
            y++;
            addColor.put("Y", y);
            db.collection("User Data:").document(uid).update(addColor);
        }

        else if (colorText.equals("GREEN")) {
            g++;
            addColor.put("G", g);
            db.collection("User Data:").document(uid).update(addColor);
        }

        else if (colorText.equals("BLUE")) {
            b++;
            addColor.put("B", b);
            db.collection("User Data:").document(uid).update(addColor);
        }
        else if (colorText.equals("PURPLE")) {
            i++;
            addColor.put("I", i);
            db.collection("User Data:").document(uid).update(addColor);
        }
    }
    /**
     * Spends price bubbles for one random bubble type. The balance must be strictly above price:
     * 1000 bubbles cannot open a 1000 chest, 1001 can. Only type "basic" draws. The result page
     * shows for two seconds, then the price is taken, the shown label goes to colorIncrease and
     * the table returns.
     */
    public void gachaTime(final String type, final int price, final TableLayout page, final RelativeLayout gachapage, final ImageView gachalook, final TextView gachaname){
        if (bubbles > price){
            page.setVisibility(View.GONE);
            gachapage.setVisibility(View.VISIBLE);
            Random random = new Random();
            if (type.equals("basic")){
                // Fifty draws run at once on the main thread, each overwriting image and label, so
                // only the last draw decides the result.
                for (int i = 0; i < 50; i++){
                    int ran = random.nextInt(100);

                    // Odds from these ranges of 0 to 99: RED, ORANGE and YELLOW 20 each, GREEN and
                    // BLUE 15 each, PURPLE 10. Example: ran 82 falls in 75 to 89, giving BLUE.
                    if (20 > ran && ran >= 0) {
                        gachalook.setImageResource(R.drawable.redunpopped);
                        gachaname.setText("RED");
                    }
                    else if (40 > ran && ran >= 20) {
                        gachalook.setImageResource(R.drawable.orangeunpopped);
                        gachaname.setText("ORANGE");
                    }
                    else if (60 > ran && ran >= 40){
                        gachalook.setImageResource(R.drawable.yellowunpopped);
                        gachaname.setText("YELLOW");
                    }
                    else if (75 > ran && ran >= 60){
                        gachalook.setImageResource(R.drawable.greenunpopped);
                        gachaname.setText("GREEN");
                    }
                    else if (90 > ran && ran >= 75){
                        gachalook.setImageResource(R.drawable.blueunpopped);
                        gachaname.setText("BLUE");
                    }
                    else if (100 > ran && ran >= 90){
                        gachalook.setImageResource(R.drawable.purpleunpopped);
                        gachaname.setText("PURPLE");
                    }

                }

                //Returning from the gacha page and adding the bubble
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        Map<String, Object> subtract = new HashMap<>();
                        // Both the subtraction and the chest reward are written here, after the
                        // delay, rather than at the tap.
                        bubbles -= price;
                        subtract.put(KEY_BUBBLE, bubbles);
                        db.collection("User Data:").document(uid).update(subtract);
                        // The label text is the only record of the result; colorIncrease must
                        // match it exactly.
                        colorIncrease((String) gachaname.getText());
                        // Swaps back to the chest table, hiding the result page.
                        page.setVisibility(View.VISIBLE);
                        gachapage.setVisibility(View.GONE);
                    }
                }, 2000);//delay
            }
        }
    }

}
