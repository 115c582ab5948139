/*
 * Builds a sectioned list of header rows, address rows and rows added by addTelefonoItem for
 * choosing an address. Every row appends to five parallel string lists indexed by row position;
 * header rows also record their index in sectionHeader, and address rows also append their
 * DireccionesVO. getView inflates a fresh row each time and picks the header or item layout from
 * getItemViewType. It highlights the address row whose position equals the Singleton's dir_sel,
 * and that row's edit icon hands the matching DireccionesVO to SingletonDireccion before opening
 * EditarDireccion. limpiar resets every structure at once so the indices stay aligned.
 */
package com.velvorio.dermago.Adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velvorio.dermago.Class.EditarDireccion;
import com.velvorio.dermago.R;
import com.velvorio.dermago.Utils.DireccionesVO;
import com.velvorio.dermago.Utils.Singleton;
import com.velvorio.dermago.Utils.SingletonDireccion;

import java.util.ArrayList;
import java.util.TreeSet;

public class Adapter_SolicitasPedido extends BaseAdapter {
    private Typeface font;
    private TextView titulo1;
    private TextView titulo2;
    private EditText telefono;
    private TextView textoblanco;
    private ImageView image;
    private ImageView sin_sel;
    private ImageView con_sel;
    private LayoutInflater mInflater;
    private RelativeLayout fondo_dir;
    /**
     * These lists grow in step, one entry per row, so index n in each list describes row n.
     */
    private ArrayList<String> mTipo = new ArrayList<>();
    private ArrayList<String> mTitulo = new ArrayList<>();
    private ArrayList<String> mSelsi = new ArrayList<>();
    private ArrayList<String> mSelno = new ArrayList<>();
    private ArrayList<String> mImage = new ArrayList<>();
    /**
     * Holds only the address rows' objects in insertion order, and getView reads it at row
     * position minus one.
     */
    ArrayList<DireccionesVO> direccionesVOs = new ArrayList<>();
    /**
     * Row indices recorded by addSectionHeaderItem; getItemViewType checks membership here.
     */
    private TreeSet<Integer> sectionHeader = new TreeSet<>();
    private Singleton general = Singleton.getInstance();
    private Boolean band = true;

    private Context context;

    // Tipos de fila: las posiciones en sectionHeader son encabezados
    private static final int TYPE_ITEM = 0;
    private static final int TYPE_SEPARATOR = 1;

    public Adapter_SolicitasPedido(Context context) {
        mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.context = context;
    }

    public void addDireccionItem(final String tipo, final String titulo, final String sel_si, final String sel_no, final String image, DireccionesVO pre) {
        direccionesVOs.add(pre);
        mTipo.add(tipo);
        mTitulo.add(titulo);
        mSelsi.add(sel_si);
        mSelno.add(sel_no);
        mImage.add(image);
        notifyDataSetChanged();
    }
    public void addSectionHeaderItem(final String tipo, final String titulo, final String sel_si, final String sel_no, final String image) {
        mTipo.add(tipo);
        mTitulo.add(titulo);
        mSelsi.add(sel_si);
        mSelno.add(sel_no);
        mImage.add(image);
        // The header's index is the last index after the append, e.g. 0 for the first row of an
        // empty adapter.
        sectionHeader.add(mTipo.size() - 1);
        notifyDataSetChanged();
    }
    /**
     * Adds a row with no header mark and no DireccionesVO, so it uses the item layout and leaves
     * direccionesVOs unchanged.
     */
    public void addTelefonoItem(final String tipo, final String titulo, final String sel_si, final String sel_no, final String image) {
        mTipo.add(tipo);
        mTitulo.add(titulo);
        mSelsi.add(sel_si);
        mSelno.add(sel_no);
        mImage.add(image);
        notifyDataSetChanged();
    }

    @Override
    public int getItemViewType(int position) {
        return sectionHeader.contains(position) ? TYPE_SEPARATOR : TYPE_ITEM;
    }

    @Override
    public int getViewTypeCount() {
        // Must cover both values getItemViewType returns, 0 and 1.
        return 2;
    }

    @Override
    public int getCount() {
        return mTipo.size();
    }

    /**
     * Returns only the row's tipo string, not its DireccionesVO.
     */
    @Override
    public String getItem(int position) {
        return mTipo.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, final ViewGroup parent) {

        // The fondo1 colour marks the selected address; each resource must hold an integer or
        // parseInt throws.
        int r = Integer.parseInt(context.getResources().getString(R.string.fondo1_r));
        int g = Integer.parseInt(context.getResources().getString(R.string.fondo1_g));
        int b = Integer.parseInt(context.getResources().getString(R.string.fondo1_b));
        int rowType = this.getItemViewType(position);
        font = Typeface.createFromAsset(parent.getContext().getAssets(), "HelveticaNeueThn.ttf");

        switch (rowType) {
            case TYPE_ITEM:
                // convertView is never reused, so every widget starts from its layout defaults on
                // each call.
                convertView = mInflater.inflate(R.layout.item_direcciones, null);
                titulo2 = (TextView) convertView.findViewById(R.id.textView69);
                textoblanco = (TextView) convertView.findViewById(R.id.textoblanco);
                image = (ImageView) convertView.findViewById(R.id.imageView26);
                sin_sel = (ImageView) convertView.findViewById(R.id.imageView);
                con_sel = (ImageView) convertView.findViewById(R.id.imageView1);
                fondo_dir = (RelativeLayout) convertView.findViewById(R.id.relativeLayout16);
                titulo2.setTypeface(font);
                textoblanco.setTypeface(font);
                sin_sel.setVisibility(View.VISIBLE);
                textoblanco.setVisibility(View.VISIBLE);
                // Row 1 gets ico_direc1 and every other item row gets ico_direc2.
                if (position == 1) {
                    image.setBackground(parent.getResources().getDrawable(R.drawable.ico_direc1));
                } else {
                    image.setBackground(parent.getResources().getDrawable(R.drawable.ico_direc2));
                }
                // Only "direccion" rows get their title set; other item rows keep the layout's
                // text with sin_sel and textoblanco visible.
                if (mTipo.get(position).equals("direccion")) {
                     fondo_dir.setVisibility(View.VISIBLE);
                    titulo2.setText(mTitulo.get(position));
                    textoblanco.setText(mTitulo.get(position));
                    // The "Otra dirección" row hides textoblanco and both selection icons and
                    // shows ico_nueva.
                    if (mTitulo.get(position).equals("Otra dirección")) {
                        textoblanco.setVisibility(View.GONE);
                        sin_sel.setVisibility(View.GONE);
                        con_sel.setVisibility(View.GONE);
                        image.setBackground(parent.getResources().getDrawable(R.drawable.ico_nueva));
                    } else {
                        // dir_sel is compared with the row position, so it holds a row index: with
                        // a header at row 0, "1" selects the first address. It must parse as an
                        // integer.
                        if (Integer.parseInt(general.getDir_sel())==position) {
                            // The selected row shows its title in textoblanco instead of titulo2,
                            // on the fondo1 background with con_sel visible.
                            titulo2.setVisibility(View.INVISIBLE);
                            textoblanco.setVisibility(View.VISIBLE);
                            sin_sel.setVisibility(View.VISIBLE);
                            con_sel.setVisibility(View.VISIBLE);
                            fondo_dir.setBackgroundColor(Color.rgb(r, g, b));
                            con_sel.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    SingletonDireccion singletonDireccion = SingletonDireccion.getInstance();
                                    // Subtracting one maps a row to direccionesVOs when exactly
                                    // one header precedes the addresses, e.g. header at row 0 and
                                    // addresses at rows 1 and 2, so row 2 reads index 1.
                                    singletonDireccion.setDireccionesVO(direccionesVOs.get(position - 1));
                                    context.startActivity(new Intent(context, EditarDireccion.class));
                                }
                            });
                        }
                    }
                }
                break;
            case TYPE_SEPARATOR:
                // Header rows use header_separador and show their title in bold.
                convertView = mInflater.inflate(R.layout.header_separador, null);
                titulo1 = (TextView) convertView.findViewById(R.id.textView69);
                titulo1.setTypeface(font, Typeface.BOLD);
                titulo1.setText(mTitulo.get(position));
                break;
        }
        return convertView;
    }

    /**
     * All lists and the header set are cleared together so row indices start again from 0 on the
     * next adds.
     */
    public void limpiar(){
        this.mTipo.clear();
        this.mTitulo.clear();
        this.mSelsi.clear();
        this.mSelno.clear();
        this.mImage.clear();
        this.sectionHeader.clear();
        this.direccionesVOs.clear();
        notifyDataSetChanged();
    }
}
