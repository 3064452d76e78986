/*
 * Shows a city's bars in a list that can be narrowed by kitchen type, meal price, distance and
 * search text. Each query goes through fillData, which reopens the DataBaseSelect, reads a cursor
 * with the current filter fields and wraps it in a new adapter. The city spinner, the filter
 * dialog, the seek bar and the search field change those shared fields and then reload the list.
 * When a last known location exists, an AsyncTask first writes distances for the city through
 * DataBaseUpdater and only then reloads the list, so the distance filter works on fresh values.
 */
package norravan.app.bar_list;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnCancelListener;
import android.database.Cursor;
import android.graphics.Typeface;
import android.location.Location;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.util.TypedValue;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.SeekBar.OnSeekBarChangeListener;
import android.widget.Spinner;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import norravan.app.BasicActivity;
import norravan.app.NorraVan;
import norravan.app.MyArrayAdapter;
import norravan.app.R;
import norravan.app.database.DataBaseSelect;
import norravan.app.database.DataBaseUpdater;

import java.util.ArrayList;
import java.util.Set;

import logic.ListOfCities;

public class BarListActivity extends BasicActivity {

	/**
	 * Static, so it is shared by every instance and kept across activity restarts; onCreate
	 * rebuilds it from ListOfCities only when it is null or empty.
	 */
	static ArrayList<String> citiesStr = NorraVan.getCitiesStr();
	LayoutInflater inflater;
	TableLayout tableLayout;
	ListView listView;
	SeekBar mySeekBar;
	EditText searchField;
	String selectedCityStr;
	
	/**
	 * Kitchen types chosen in the dialog; null means no type filter, while accepting with nothing
	 * checked gives an empty list, not null.
	 */
	protected ArrayList<String> listaFiltrow=null;
	private Dialog dialog;
	/**
	 * Row indices of the checkboxes that were checked when the dialog was last prepared, read back
	 * by onCancel.
	 */
	private ArrayList<Integer> listaZaznaczonych;
	/**
	 * Tag of the price radio button that was checked when the dialog was last prepared; onCancel
	 * casts it back to Integer.
	 */
	private Object zapamietanaCena;
	DataBaseSelect dataBase;
	private Cursor cursor;
	
	BarListSimpleCursorAdapter listAdapter;
	
	/**
	 * Price limits indexed by radio button position; -1 at index 0 is the "no limit" choice, and
	 * the radio group may hold at most four buttons or the labelling loop runs past this array.
	 */
	int ceny[]={-1,15,30,45};
	/**
	 * Starts at -1, the same value as the "no limit" button's tag.
	 */
	int maxPriceOfMeal=-1;
	float odleglosc=-1; // -1 oznacza nieskonczonosc ;)
	private TextView textViewSeekBar;
	/**
	 * Seek bar progress 0 to 7 picks one of these eight km values, for example progress 3 gives 3
	 * km; progress 8 or more means no limit.
	 */
	float odleglosciSeekBara[]={0.25f,0.5f,1,3,5,10,15,30};
	
	/**
	 * Initializes the views of the bar list: fonts, search field, filter button,
	 * city spinner and distance seek bar.
	 * <p>
	 * When a last known location is available, the distances are updated in the
	 * background before the list is loaded; otherwise the list is loaded at once
	 * and the seek bar is disabled.
	 * </p>
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.bar_list);
		pref=getSharedPreferences(getString(R.string.preferencesxml), MODE_PRIVATE);
		editor=pref.edit();
		selectedCityStr = pref.getString("selectedCity", "");
		
		// With a location, the list is loaded in onPostExecute after distances are stored, so an
		// early query cannot filter on old distances.
		Location location=findLastBestLocation();
		if(location!=null){
			UpdateDistanceAsyncTask task = new UpdateDistanceAsyncTask(this.getBaseContext());
			ArrayList<Object> lista = new ArrayList<Object>();
			lista.add(location);
			lista.add(selectedCityStr);
			task.execute(lista);
		}else{
			loadBarList(selectedCityStr);
		}
		inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
		
		/*
		 * Inicjalizacja zmiannych Activity
		 * 
		 * */
		TextView tv2 = (TextView) findViewById(R.id.upperBarText);
		Button b1		 = (Button) findViewById(R.id.bar_list_button_search);
		
		/*  Font   */
		tf= Typeface.createFromAsset(getAssets(), "fonts/PaytoneOne.ttf");  
		tv2.setTypeface(tf);
		tv2.setTextSize(TypedValue.COMPLEX_UNIT_SP,25);
		b1.setTypeface(tf);
		mySeekBar= (SeekBar) findViewById(R.id.bar_list_seekBarOdlegosc);
		
		/* buttonFiltry  + listner*/
		searchField=(EditText) findViewById(R.id.bar_list_search_field);
		searchField.addTextChangedListener(filterTextWatcher);
		Button buttonFilter=(Button) findViewById(R.id.bar_list_button_search);
		buttonFilter.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				showDialog(0);
			}
		});
		
			//ArrayLista WActicity Citys
		if(citiesStr!=null && citiesStr.size()>0){
			// Spinner items and the saved city are matched by string, so the saved value must be
			// one of these entries.
			Log.e(getClass().getName(), "citiesStr jest OK ");
		}else{
			Log.e(getClass().getName(), "citiesStr == NULL lub puste \n odaniwaianie CitysStrings z XML ");
			citiesStr = new ListOfCities(getBaseContext()).toArrayList();
		}
		
		
		Spinner s = (Spinner) findViewById(R.id.spinner);
		MyArrayAdapter adapter=new MyArrayAdapter(getBaseContext(),R.layout.custom_spinner_layout, citiesStr);
		adapter.setDropDownViewResource(R.layout.custom_dropdownlist);
		
		//spinner 
		if(s!=null)
		{
			Log.e(getClass().getName(), "spiner jest OK ");
			if(adapter!=null)
				Log.e(getClass().getName(), "adapter jest OK ");
			else
				Log.e(getClass().getName(), "adapter = null !");
		}
		else
		{
			Log.e(getClass().getName(), "Spinner s = null !\n probuje odtworzyc spiner");
			 // Retries the lookup; if it still fails, a spinner is inflated from a backup layout
			 // and put in place of any Spinner already in the main layout.
			 s = (Spinner) findViewById(R.id.spinner);
			
			if(s==null)
			{
				Log.e(getClass().getName(), "Spinner s = null!\n probuje odtworzyc spiner po raz drugi 2222\n przywracanie spinera z LayouInflatnera");
				s=(Spinner)inflater.inflate(R.layout.zapasowy_spiner, null);
				LinearLayout mainLayout = (LinearLayout)findViewById(R.id.bar_list_Main);
				for(int i=0;i<mainLayout.getChildCount();i++)
				{
					View childAt = mainLayout.getChildAt(i);
					if(childAt!=null && childAt instanceof Spinner)
						mainLayout.removeViewAt(i);
				}
				
				mainLayout.addView(s);
				
				if(s==null)
					Log.e(getClass().getName(), "Spinner s = null!  po raz 3ci. To juz koniec ! ;( ");
				else
					Log.e(getClass().getName(), "Spinner przyworcony 222");
			}else
				Log.e(getClass().getName(), "Spinner przyworcony 111");
		}
		
		
		//spinner setAdapter
		s.setAdapter(adapter);
		
		// If the saved city is not in the list, indexOf returns -1.
		s.setSelection(citiesStr.indexOf(selectedCityStr));
		//spinner setListner
		s.setOnItemSelectedListener(new OnItemSelectedListener() {
		
		@Override
		public void onItemSelected(AdapterView<?> parent, View view,
				int position, long id) {
					
					selectedCityStr = citiesStr.get(position);
					setPref();
					
					
					// A new city resets the price and kitchen type filters and drops the cached
					// dialog, so the next showDialog(0) builds checkboxes from the new city's
					// kitchen types.
					maxPriceOfMeal=-1;
					listaFiltrow=null;
					removeDialog(0);
					Location location=findLastBestLocation();
					if(location!=null){
						UpdateDistanceAsyncTask task = new UpdateDistanceAsyncTask(getBaseContext());
						ArrayList<Object> listaParametrow = new ArrayList<Object>();
						listaParametrow.add(location);
						listaParametrow.add(selectedCityStr);
						task.execute(listaParametrow);
						
					}else
						loadBarList(selectedCityStr);
					// Runs whether or not a location was found.
					sendUpdateIntent(getBaseContext());
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {		
			}
		});
		
		textViewSeekBar= (TextView) findViewById(R.id.bar_list_odlegosc);
		textViewSeekBar.setText(getString(R.string.bar_list_seekBar_Zero));
		textViewSeekBar.setText("\u221e");
		
		// Set before the listener is attached, so no callback fires here; odleglosc keeps its
		// initial -1.
		mySeekBar.setProgress(8);
		
		mySeekBar.setOnSeekBarChangeListener(new OnSeekBarChangeListener() {
			
			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
				Log.i(getClass().getName(), "odleglosc: "+odleglosc);
				// wywolaj odpowiednia metode
				loadBarList(selectedCityStr);
			}
			
			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
				// no action
			}
			
			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
				// onProgressChanged only updates the label and odleglosc; the list is reloaded
				// once, in onStopTrackingTouch, when the drag ends.
				if(progress>=8){
					textViewSeekBar.setText("\u221e");
					odleglosc=-1;
				}else{
					odleglosc=odleglosciSeekBara[progress];
					textViewSeekBar.setText(odleglosc+" km");
				}
			}
		});
		// Without a location there are no distances to filter on, so the seek bar is greyed out
		// and disabled.
		if(location==null){
			mySeekBar.setProgressDrawable(getResources().getDrawable(R.drawable.seek_bar_progress_gray_blocked));
			mySeekBar.setThumb(getResources().getDrawable(R.drawable.seekbar_thumb_gray));
			mySeekBar.setEnabled(false);
			mySeekBar.setClickable(false);
		}
		
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		
		// Reads the city again from preferences, so the spinner matches the last saved value.
		Spinner s = (Spinner) findViewById(R.id.spinner);
		if(s!=null)
			s.setSelection(citiesStr.indexOf(pref.getString("selectedCity", null)));
		
		// Runs after onCreate too, so on first start the list is loaded here as well as from
		// onCreate or the distance task.
		loadBarList(selectedCityStr);
		
		setPref();
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		searchField.removeTextChangedListener(filterTextWatcher);		
		// Closes the cursor and database kept open by the last fillData.
		if(cursor!= null){
			cursor.deactivate();
			cursor.close();
		}
		if(dataBase!=null){
			dataBase.close();
		}
	}
	
	/**
	 * Runs on every showing of dialog 0. It snapshots the checked row indices and the checked
	 * price tag, which onCancel restores with the price limit, so cancelling discards changes made
	 * since opening.
	 */
	@Override
	protected void onPrepareDialog(int id, Dialog dialog) {
		
		super.onPrepareDialog(id, dialog);
		if(id==0){
			//pobieranie zaznaczonych
			listaZaznaczonych=new ArrayList<Integer>();
			TableLayout tableLayout=(TableLayout) dialog.findViewById(R.id.filter_dialog_tableLayout);
			for(int i=0;i<tableLayout.getChildCount();i++)//wybraniie CheckBoxów z checked
			{
				TableRow row = (TableRow)tableLayout.getChildAt(i);
				CheckBox ctv =(CheckBox)row.getChildAt(0);
				if(ctv.isChecked()){
					listaZaznaczonych.add(i);
                    ctv.setTextAppearance(getBaseContext(), R.style.MyTextAppearance);
				}else
                    ctv.setTextAppearance(getBaseContext(), R.style.TextGray);
			}
			//pobieranie zapmietanej ceny
			RelativeLayout layout=(RelativeLayout) dialog.findViewById(R.id.filter_dialog_radio_group);
			// The price buttons sit in a RelativeLayout, so every child is scanned; the last
			// checked one wins.
			for(int i=0; i<layout.getChildCount(); i++)
			{
				RadioButton rb=(RadioButton)layout.getChildAt(i);
				if(rb.isChecked())
					zapamietanaCena=rb.getTag();
			}
		}
		

		
	}
	
	@Override
	protected Dialog onCreateDialog(int id) {
		// Android caches this dialog per id, so it is built once until removeDialog(0) is called;
		// onPrepareDialog then runs before each showing.
		if(id==0){
			dialog = new Dialog(this,R.style.FilterDialog);
			dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			dialog.setContentView(R.layout.filter_dialog);
			dialog.setTitle(R.string.filter_dialog_title);
			
			TableLayout tableLayout=(TableLayout)dialog.findViewById(R.id.filter_dialog_tableLayout);
			DataBaseSelect dSelect= new DataBaseSelect(this);
			// Each distinct kitchen type of the selected city becomes one checkbox row; the row
			// index is what listaZaznaczonych stores.
			Set<String> typyKuchniSet=dSelect.selectKitchenTypeSet(selectedCityStr);
			String []array=typyKuchniSet.toArray(new String[0]);
			
			Display display=getWindowManager().getDefaultDisplay();

			for(String str: array){
				 TableRow tableRow = new TableRow(getBaseContext());
				 tableRow.setLayoutParams(new WindowManager.LayoutParams(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT));
				 
				 CheckBox cb= new CheckBox(this);
				 cb.setText(str);
				 cb.setTextAppearance(getBaseContext(), R.style.TextGray);
				 cb.setButtonDrawable(getResources().getDrawable(R.drawable.custom_checkbox));
				 cb.setFocusable(true);
				 cb.setClickable(true);
				 // Width is relative to the screen; on a 480 px wide display the minimum is 480 -
				 // 120 = 360 and the maximum 480 - 81 = 399 (0.17 * 480 = 81.6, truncated).
				 cb.setMinimumWidth(display.getWidth()-(int)(0.25*display.getWidth()));
				 cb.setMaxWidth(display.getWidth()-(int)(0.17*display.getWidth()));
				 cb.setGravity(Gravity.LEFT|Gravity.CENTER_VERTICAL);
				 cb.setOnClickListener(new OnClickListener() {
					 @Override
					public void onClick(View v) {
						 if(cb.isChecked())
		                     cb.setTextAppearance(getBaseContext(), R.style.MyTextAppearance);
						 else
		                     cb.setTextAppearance(getBaseContext(), R.style.TextGray);
					}
				});
				 tableRow.addView(cb);
				 tableRow.setGravity(Gravity.CENTER_HORIZONTAL);
				tableLayout.addView(tableRow);
			 }

			
			LinearLayout linearLayout=(LinearLayout) dialog.findViewById(R.id.filterDialog);
						linearLayout.setMinimumWidth(display.getWidth()-(int)(0.15*display.getWidth()));
			
			
			RelativeLayout radioGroup=(RelativeLayout)dialog.findViewById(R.id.filter_dialog_radio_group);
			// Labels read "to 15" and "to 30", index 0 gets the "no limit" text and index 3 gets
			// "from 45"; each tag is the int from ceny.
			for(int i=0;i<radioGroup.getChildCount();i++){
				 RadioButton rb=(RadioButton)radioGroup.getChildAt(i);
				 rb.setText(getString(R.string.to)+" "+ceny[i]+getString(R.string.zł)+"    ");
				 rb.setOnClickListener(listner);
				 rb.setTag(ceny[i]);
				 
				 if(i==0){
					 String string=getString(R.string.brak);
					 // Labels shorter than six characters are padded with spaces.
					 if(string.length()<6)
						 string +="         ";
					 rb.setText(string);
					 rb.setChecked(true);
				 }
				 if(i==3)
					 rb.setText(getString(R.string.from)+" "+ceny[i]+getString(R.string.zł)+"    ");
				 
			}
			
			Button buttonAccept=(Button)dialog.findViewById(R.id.filter_dialog_buttonAccept);
			buttonAccept.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
				    // A new list each time, so it holds only the boxes checked at the moment of
				    // accepting.
				    listaFiltrow= new ArrayList<String>();
					TableLayout tableLayout=(TableLayout) dialog.findViewById(R.id.filter_dialog_tableLayout);
					for(int i=0;i<tableLayout.getChildCount();i++)//wybraniie CheckBoxów z checked
					{
						TableRow row = (TableRow)tableLayout.getChildAt(i);
						CheckBox ctv =(CheckBox)row.getChildAt(0);
						if(ctv.isChecked())
							listaFiltrow.add(ctv.getText().toString());
					}
					
						// The price limit is already set by the radio listener, so accepting only
						// has to gather the kitchen types before querying.
						fillData(selectedCityStr);
					dialog.dismiss();
				}
			});

			Button buttonClear=(Button)dialog.findViewById(R.id.filter_dialog_buttonClear);

			buttonClear.setOnClickListener(new OnClickListener() {
				 @Override
				public void onClick(View v) {
						// Resets the boxes and the fields but does not query the database; the
						// list changes only after the next accept.
						TableLayout tableLayout=(TableLayout) dialog.findViewById(R.id.filter_dialog_tableLayout);
						for(int i=0;i<tableLayout.getChildCount();i++)
						{
							TableRow row = (TableRow)tableLayout.getChildAt(i);
							CheckBox ctv =(CheckBox)row.getChildAt(0);
							 ctv.setChecked(false);
		                     ctv.setTextAppearance(getBaseContext(), R.style.TextGray);

						}
						RelativeLayout layout=(RelativeLayout) dialog.findViewById(R.id.filter_dialog_radio_group);
						for(int i=0; i<layout.getChildCount(); i++)
						{
							 RadioButton rb=(RadioButton)layout.getChildAt(i);
							 rb.setChecked(false);
							 if(i==0)
								 rb.setChecked(true);	 
						}
						
						listaFiltrow=null;
						maxPriceOfMeal=-1;
				}
			});
			
			Button buttonCancel=(Button)dialog.findViewById(R.id.filter_dialog_butn_Return);
			
			buttonCancel.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					dialog.cancel();
				}
			});
			
				// restores the checkboxes and the price remembered in onPrepareDialog
				dialog.setOnCancelListener(new OnCancelListener() {
					
					@Override
					public void onCancel(DialogInterface dialogInterface) {
						
						TableLayout tableLayout=(TableLayout) dialog.findViewById(R.id.filter_dialog_tableLayout);
						for(int i=0;i<tableLayout.getChildCount();i++)
						{
							TableRow row = (TableRow)tableLayout.getChildAt(i);
							CheckBox ctv =(CheckBox)row.getChildAt(0);
							ctv.setChecked(false);
						}
						
						// Restores the checks saved in onPrepareDialog; each index refers to a row
						// of the same dialog, so it stays in range until removeDialog(0) rebuilds
						// it.
						for (Integer liczba : listaZaznaczonych) {
								TableRow row = (TableRow)tableLayout.getChildAt(liczba);
								CheckBox ctv =(CheckBox)row.getChildAt(0);
								ctv.setChecked(true);
						}
						
						
						RelativeLayout layout=(RelativeLayout) dialog.findViewById(R.id.filter_dialog_radio_group);
						for(int i=0; i<layout.getChildCount(); i++)
						{
							 RadioButton rb=(RadioButton)layout.getChildAt(i);
							 rb.setChecked(false);
							 if((Integer)rb.getTag()==zapamietanaCena)
							 	rb.setChecked(true);	 
						}
						// Puts back the price limit that was in force when the dialog opened,
						// undoing any radio click made since.
						maxPriceOfMeal=(Integer)zapamietanaCena;
						
						dialogInterface.dismiss();
					}
				});

			return dialog;
		}
		return super.onCreateDialog(id);
	}
	/**
	 * Radio buttons in a RelativeLayout are not grouped, so this listener unchecks all of them,
	 * checks the clicked one and sets maxPriceOfMeal from its tag at once, before accept.
	 */
	OnClickListener listner=new OnClickListener() {
		
		@Override
		public void onClick(View v) {
			RelativeLayout layout=(RelativeLayout)dialog.findViewById(R.id.filter_dialog_radio_group);
			for(int i=0; i<layout.getChildCount(); i++)
			{
				 RadioButton rb=(RadioButton)layout.getChildAt(i);
				 rb.setChecked(false);
			}
			RadioButton rb = (RadioButton) v;
			rb.setChecked(true);
			maxPriceOfMeal=(Integer) rb.getTag();
		}
	};
	private final TextWatcher filterTextWatcher = new TextWatcher() {

		@Override
		public void afterTextChanged(Editable s) {
		}
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {

		}
		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			// listAdapter is replaced on every fillData. Typing therefore filters whichever
			// adapter is current. Text restored before the first fillData is read by fillData.
			if (listAdapter != null)
				listAdapter.getFilter().filter(s);
		}
	};
	
	/**
	 * Saves the selected city and removes the "dlug", "szer" and "zoom" keys; commit writes
	 * synchronously.
	 */
	private void setPref(){
		editor.putString("selectedCity", selectedCityStr);
		editor.remove("dlug");
		editor.remove("szer");
		editor.remove("zoom");
		
		editor.commit();
	}
	
	/**
	 * <p>Hides the loading layout, shows the list of bars of the given city
	 * (fields 'nazwa', 'adres' and 'profil') read with {@link DataBaseSelect DataBaseSelect}
	 * and registers the list for the context menu.
	 * </p>
	 */
	protected void loadBarList(String selectedCity) {
		LinearLayout loadingLayout = (LinearLayout)findViewById(R.id.bar_list_loading_LL);
		loadingLayout.setVisibility(View.GONE);
		listView = (ListView)findViewById(R.id.listViewBars);
		listView.setVisibility(View.VISIBLE);
		
		// The list view is looked up before fillData, which needs it to set the adapter.
		fillData(selectedCity);
		registerForContextMenu(listView);
	}
	
	private void fillData(String selectedCity)
	{
		// The previous cursor and database are closed before new ones are opened, so each call
		// keeps exactly one pair that onDestroy closes.
		if(cursor!= null){
			cursor.deactivate();
			cursor.close();
		}
		
		if(dataBase!=null)
			dataBase.close();
		dataBase = new DataBaseSelect(this);
		
		// Empty text is passed as null, meaning no name search.
		String searchFieldStr = null;
		EditText editText=(EditText) findViewById(R.id.bar_list_search_field);
		if(editText!=null && !editText.getText().toString().equals(""))
			searchFieldStr=editText.getText().toString();
		// All filters apply together: kitchen types (null for none), price (-1 for none), search
		// text (null for none) and distance (-1 for none).
		cursor = dataBase.selectFilterBars(selectedCity, listaFiltrow,maxPriceOfMeal,searchFieldStr,odleglosc);

		String[] from = new String[] { "nazwa", "adres", "profil" };
		int[] to = new int[] {R.id.bar_list_record_name,R.id.bar_list_record_address,R.id.bar_list_record_profile };
		
		// The adapter also gets the filter values, and the text watcher filters through whichever
		// adapter was built last.
		listAdapter = new BarListSimpleCursorAdapter(this, R.layout.bar_list_record, cursor, from,
				to,selectedCity,listaFiltrow,maxPriceOfMeal,odleglosc);
		listView.setAdapter(listAdapter);
	}
	
	
	/**
	 * Expects a list with the Location at index 0 and the city name at index 1, as both callers in
	 * onCreate build it.
	 */
	private class UpdateDistanceAsyncTask extends AsyncTask<ArrayList<Object>, Void, Object> {

		Context context;
		
		public UpdateDistanceAsyncTask(Context context){
			this.context=context;
		}
		
		@Override
		protected void onPostExecute(Object result) {
			super.onPostExecute(result);
			// onPostExecute runs on the UI thread, so the list views can be touched here after the
			// background write.
			loadBarList(selectedCityStr);
		}
		
		@Override
		protected Object doInBackground(ArrayList<Object>... passing) {
			ArrayList<Object> param = passing[0];
			Location location = (Location) param.get(0);
			String selectedCityString = (String) param.get(1);
			// The updater is opened and closed inside the task, separate from the DataBaseSelect
			// used by fillData.
			DataBaseUpdater dataBaseForLocation = new DataBaseUpdater(context);
			dataBaseForLocation.openDataBase();
			dataBaseForLocation.insertOdlegosci(location, selectedCityString);
			dataBaseForLocation.close();
			return null;
		}
	
	}

}
