/*
 * Shows the photos of one bar in a horizontal gallery with a large image above it. onCreate reads
 * the bar id from the launching intent, loads that bar's image URLs through DataBaseSelect and
 * sizes the bitmaps array to match. The first time getView meets an empty slot it marks the slot
 * with a 1x1 placeholder and starts a background download, and the download thread stores its
 * result in bitmaps and sets refreshGallery under the activity's lock. A once-a-second poll on the
 * UI thread sees that flag and redraws the gallery, and a click copies a loaded bitmap into the
 * large view. onDestroy interrupts the threads and recycles the bitmaps.
 */
package norravan.app.bar_details;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import norravan.app.R;
import norravan.app.database.DataBaseSelect;

import java.io.InputStream;
import java.net.URI;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.entity.BufferedHttpEntity;
import org.apache.http.impl.client.DefaultHttpClient;

public class BarGallery extends Activity
{
    ImageView imageView;
    Gallery gallery;
    Handler handler;
    ImageAdapter imageAdapter;
    /**
     * onCreate replaces this array with the URLs read from the database, so these entries only set
     * the length of the first bitmaps array, which is built when the object is constructed.
     */
    public String[] imageList =  new String[] 
    {
        "http://rzeszowzaprasza.pl/content/hotele/ambasador/niebieskooka.jpg",
        "http://very-bored.com/pics4/undersea-restaurant/undersea-restaurant-1.jpg",
        "http://very-bored.com/pics4/undersea-restaurant/undersea-restaurant-2.jpg",
        "http://very-bored.com/pics4/undersea-restaurant/undersea-restaurant-4.jpg",
        "http://www.thesloopinn.co.uk/images/big_images/bar.JPG",
        "http://photos.example/spain2003/bar_vermut.jpg",                            
        "http://blog-images.example/2008/09/4-bar.jpg"
    };    
    
    /**
     * Holds one slot per URL, indexed by gallery position. A slot is null before its download
     * starts or after one fails, holds a 1x1 placeholder while the download runs, and holds the
     * decoded image once it succeeds.
     */
    public Bitmap []bitmaps = new Bitmap[imageList.length];
    /**
     * Download threads set this flag and the poll reads and clears it, each time inside
     * synchronized(BarGallery.this).
     */
    protected Boolean refreshGallery = false;
    
    /**
     * Keeps every thread started by loadBitmap so that onDestroy can interrupt them.
     */
    List<Thread> threadList = new ArrayList<Thread>();
        
	/** Called when the activity is first created. */
    @Override
    public void onCreate(Bundle icicle)
    {
        super.onCreate(icicle);                
        setContentView(R.layout.gallery);                
        handler = new Handler();                
        
        // getExtras() must not be null here, and Bundle.getInt yields 0 when the barId key is
        // absent.
        int barID = getIntent().getExtras().getInt("barId");
        DataBaseSelect dataBaseSelect = new DataBaseSelect(this);
        ArrayList<String> imagesArrayList = dataBaseSelect.selectImages(barID);
        imageList = imagesArrayList.toArray(new String[imagesArrayList.size()]);
        // The array is reallocated so its length matches the new imageList, because getView and
        // the click handler index both arrays with the same position.
        bitmaps = new Bitmap[imageList.length];
        
        imageView = (ImageView) findViewById(R.id.imageView1);
        if (imageList!=null && imageList.length>0)
        {
            imageAdapter = new ImageAdapter(this);
            gallery = (Gallery) findViewById(R.id.gallery);
            gallery.setAdapter(imageAdapter);        
            
            gallery.setOnItemClickListener(new AdapterView.OnItemClickListener() 
            {
                @Override
                public void onItemClick(AdapterView parent, View v,
                                int position, long id) 
                {                                
                        // Positions whose slot is still null or a placeholder ignore the click.
                        if (isImage(bitmaps[position]))
                        {
                                imageView.setImageBitmap(bitmaps[position]);
                        }
                }            
            });
        }
        else
        {
        	// With no images, a fixed drawable fills the large view and the gallery_textView
        	// message is shown. imageAdapter stays null, and the poll never uses it because no
        	// download ever sets refreshGallery.
        	imageView.setImageResource(R.drawable.big);
        	TextView galleryTextView = (TextView) findViewById(R.id.gallery_textView);
            galleryTextView.setVisibility(View.VISIBLE);
        }
        
        // Polls on the UI thread once a second. It applies pending refreshes and stops once no
        // slot is null or a placeholder whose download still runs, or once the activity is gone.
        handler.post(new Runnable()
        {
            @Override
            public void run()
            {                
                    synchronized (BarGallery.this)
                    {        
                            if (refreshGallery)
                            {        
                                    // The redraw makes the adapter call getView again, which now
                                    // builds ImageView cells for the slots that hold decoded
                                    // images.
                                    imageAdapter.notifyDataSetChanged();                      
                                    refreshGallery = false;
                            }
                    }
                    
                    boolean refresh = false;
                    // For example, with slots holding an image, a placeholder and an image,
                    // refresh becomes true and the poll runs again after 1000 ms.
                    for (Bitmap bitmap : bitmaps)
                    {
                            if (!isImage(bitmap))
                            {
                                    refresh = true;
                                    break;
                            }
                    }
                    if (refresh && !isDestroyed())
                    {
                            handler.postDelayed(this, 1000);
                    }
            }
        });        
    }
    
    /** A decoded image, not an empty slot or the 1x1 placeholder of a download under way. */
    static boolean isImage(Bitmap bitmap)
    {
        // Any bitmap whose width or height equals 1 counts as not an image here.
        return bitmap != null && bitmap.getWidth() != 1 && bitmap.getHeight() != 1;
    }
    
    void loadBitmap(final int position, final ViewGroup parent)
    {        
        Thread thread = new Thread(new Runnable()
        {
            @Override
            public void run()
            {        
                // This runs off the UI thread. A failed download writes null, which clears the
                // placeholder, so the next getView for this position starts a new download.
                bitmaps[position] = downloadBitmap(position);        
                    if (bitmaps[position] != null)
                {
                        synchronized (BarGallery.this)
                        {
                                // Only a successful download asks for a redraw. After a failure
                                // the progress cell stays until the gallery calls getView for that
                                // position again.
                                refreshGallery = true;
                        }
                }
            }        
        });
        threadList.add(thread);        
        thread.start();
    }
    
    /**
     * Fetches imageList[position] over HTTP and decodes it. It returns null when the URI is
     * malformed, the request throws or the stream cannot be decoded, and every exception is logged
     * and swallowed.
     */
    Bitmap downloadBitmap(int position)
    {
        String url = imageList[position];
        Bitmap bm = null;
            try 
            {                            

                    HttpClient httpclient = new DefaultHttpClient();
                    HttpGet httpRequest = new HttpGet(new URI(url));
                    HttpResponse response = httpclient.execute(httpRequest);
                    HttpEntity entity = response.getEntity();
                    // Buffering the entity in memory makes available() below reflect the length of
                    // the buffered body, and the sample size is chosen from that length.
                    BufferedHttpEntity bufHttpEntity = new BufferedHttpEntity(entity);
                    InputStream instream = bufHttpEntity.getContent();
                    BitmapFactory.Options options = new BitmapFactory.Options();                        
                    // Larger bodies are decoded at a smaller scale. A 200000-byte body fails the
                    // first test, passes the second and gets inSampleSize 3. Bodies of 60000 bytes
                    // or less keep the default full size.
                    if (instream.available()>300000)
                    {
                            options.inSampleSize = 4;                        
                    }
                    else if (instream.available()>180000)
                    {
                            options.inSampleSize = 3;                        
                    }
                    else if (instream.available()>60000)
                    {
                            options.inSampleSize = 2;                        
                    }
                    bm = BitmapFactory.decodeStream(instream, null, options);


            } 
            catch (Exception e) 
            {
                    Log.e("BarGal. downl.", "Remtoe Image Exception", e);
            }            
        return bm;

    }            
    
    
    @Override
    protected void onDestroy()
    {
        // Interrupts each download thread started by loadBitmap before the bitmaps are released.
        for (Thread t : threadList)
        {
                if (t!=null)
                {
                        t.interrupt();
                }
        }                
        

        for (int i=0; i<bitmaps.length; ++i)
        {                                
                // Placeholders are recycled too. Every recycled slot goes back to null. This runs
                // at destroy, when no cell or main image draws them any more.
                if (bitmaps[i] != null && bitmaps[i].isRecycled() == false)
                {
                        bitmaps[i].recycle();
                        bitmaps[i] = null;
                }
        }
        
        // Asks the runtime for a garbage collection after the bitmaps are released.
        Runtime.getRuntime().gc();
        
        super.onDestroy();
    }


    /**
     * Builds gallery cells from the enclosing activity's imageList and bitmaps arrays, which it
     * reads directly.
     */
    private class ImageAdapter extends BaseAdapter 
    {
        private final Context myContext;
        
        public ImageAdapter(Context context) 
        {
                myContext = context;
                // Reads galleryItemBackground of the BarGallery styleable. It falls back to 0 when
                // the theme does not set it.
                TypedArray a = obtainStyledAttributes(R.styleable.BarGallery);
                mGalleryItemBackground = a.getResourceId(R.styleable.BarGallery_android_galleryItemBackground, 0);
                a.recycle();
        }

        @Override
        public int getCount() 
        {
                // There is one cell per URL, including those whose download has not started.
                return imageList.length;
        }

        @Override
        public Object getItem(int position) 
        {
                // Items are identified only by position, so the boxed position is returned as the
                // item.
                return position;
        }

        @Override
        public long getItemId(int position) 
        {
                return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) 
        {            
                // convertView is never reused, so each call builds a fresh cell of 150 by 150
                // pixels.
                View view = null;
                if (isImage(bitmaps[position]))
                {
                        ImageView galleryImage = new ImageView(myContext);            
                        view = galleryImage;
                        galleryImage.setLayoutParams(new Gallery.LayoutParams(150, 150));        
                        galleryImage.setImageBitmap(bitmaps[position]);      
                        galleryImage.setScaleType(ImageView.ScaleType.FIT_CENTER);
                        galleryImage.setBackgroundResource(mGalleryItemBackground);
                }                	
                else
                {
                        LinearLayout layout = new LinearLayout(myContext);
                        layout.setLayoutParams(new Gallery.LayoutParams(150, 150));
                        // Only a null slot starts a download. A placeholder means one is already
                        // running, and since getView runs on the UI thread, repeated calls for the
                        // same position start at most one thread until that download finishes.
                        if (bitmaps[position] == null)
                        {
                                // 1x1 placeholder marks the download as started
                                bitmaps[position] = Bitmap.createBitmap(1, 1, Bitmap.Config.ALPHA_8);
                                loadBitmap(position, parent);
                        }
                        ProgressBar progressBar = new ProgressBar(myContext); 
                        
                        layout.setGravity(Gravity.CENTER);
                        layout.addView(progressBar);
                        layout.setBackgroundResource(mGalleryItemBackground);            
                        view = layout;
                }
                
                return view;
        }        
        
        /**
         * Holds the background resource id read from the theme. The constructor sets it once, and
         * both kinds of cell use it.
         */
        int mGalleryItemBackground;

    }

}
