/*
 * Turns a string of flags into a list of icons with labels: a "1" at 0-based position i adds the
 * icon for case i + 1, and any other character adds nothing. Icons follow the order of the
 * positions, and when position 21 is set an extra mailbox entry labelled "22" is appended last.
 * Each entry's bitmap is decoded from app resources while the constructor runs, and the list is
 * then read through get or getArray.
 */
package com.quararex.db;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.quararex.meestexpress.mcourier.R;

import java.util.ArrayList;

public class BitmapsImagesList {

    /**
     *Хранит в себе битмапы с тип доставлений
     */
    private ArrayList<BitmapsImages> BitmapsImages = new ArrayList<>();

    private Context ctx;

    public  BitmapsImagesList (Context context,  String ShipmentsType){
        // Must be set before the loop, because loading reads ctx for the resources.
        ctx=context;
        // An empty string runs no iterations and yields an empty list.
        for (int i = 0; i < ShipmentsType.length(); i++) {
            // One character at a time; e.g. "101" calls loading(1) and loading(3), giving the
            // Express icon and then the i_akt icon.
            String type = ShipmentsType.substring(i, i + 1);
            // Only the exact character "1" counts; "0", spaces or other letters are skipped.
            if (type.equals("1"))
                loading(i + 1);
        }
        // A string shorter than 22 characters has no position 22. Index 21 maps to case 22 in the
        // loop, so when it is "1" the mailbox icon appears twice, once here with label "22".
        if (ShipmentsType.length() > 21 && ShipmentsType.substring(21, 22).equals("1")) {
            Bitmap b = BitmapFactory.decodeResource(ctx.getResources(), R.drawable.i_pobox);
            BitmapsImages.add(new BitmapsImages(b,"22"));
        }
    }

    /**
     * Maps a 1-based flag position to one icon and label and appends it; decoding happens on every
     * call, so each instance holds its own bitmaps.
     */
    private void loading(int i) {
        Bitmap b;
        switch (i){
            case 1:
                b = BitmapFactory.decodeResource(ctx.getResources(), R.drawable.i_express);
                // Labels mix short numeric codes with text, and each is stored exactly as written,
                // leading or trailing spaces included.
                BitmapsImages.add(new BitmapsImages(b,"Express"));
                break;
            case 2:
                b = BitmapFactory.decodeResource(ctx.getResources(), R.drawable.i_kredit);
                BitmapsImages.add(new BitmapsImages(b,"6"));
                break;
            case 3:
                b = BitmapFactory.decodeResource(ctx.getResources(), R.drawable.i_akt);
                BitmapsImages.add(new BitmapsImages(b,"1"));
                break;
            case 4:
                b = BitmapFactory.decodeResource(ctx.getResources(), R.drawable.i_stamp);
                BitmapsImages.add(new BitmapsImages(b,"8"));
                break;
            case 5:
                b = BitmapFactory.decodeResource(ctx.getResources(), R.drawable.i_box);
                BitmapsImages.add(new BitmapsImages(b,"2"));
                break;
            case 6:
                b = BitmapFactory.decodeResource(ctx.getResources(), R.drawable.i_ret);
                BitmapsImages.add(new BitmapsImages(b,"7"));
                break;
            case 7:
                b = BitmapFactory.decodeResource(ctx.getResources(), R.drawable.i_up2);
                BitmapsImages.add(new BitmapsImages(b,"9"));
                break;
            case 8:
                b = BitmapFactory.decodeResource(ctx.getResources(), R.drawable.i_dom);
                BitmapsImages.add(new BitmapsImages(b,"4"));
                break;
            case 9:
                b = BitmapFactory.decodeResource(ctx.getResources(), R.drawable.i_up);
                BitmapsImages.add(new BitmapsImages(b,"10"));
                break;
            case 10:
                b = BitmapFactory.decodeResource(ctx.getResources(), R.drawable.i_tara);
                BitmapsImages.add(new BitmapsImages(b,"10"));
                break;
            case 11:
                b = BitmapFactory.decodeResource(ctx.getResources(), R.drawable.i_doc);
                BitmapsImages.add(new BitmapsImages(b,"3"));
                break;
            case 12:
                b = BitmapFactory.decodeResource(ctx.getResources(), R.drawable.i_foto);
                BitmapsImages.add(new BitmapsImages(b," Сделать фотографию"));
                break;
            case 13:
                b = BitmapFactory.decodeResource(ctx.getResources(), R.drawable.i_paletuvanna_dostavka);
                BitmapsImages.add(new BitmapsImages(b,"Палетирование отправления"));
                break;
            case 14:
                b = BitmapFactory.decodeResource(ctx.getResources(), R.drawable.i_scancreditcard);
                BitmapsImages.add(new BitmapsImages(b,"Сканировать кредитную карточку "));
                break;
            case 15:
                b = BitmapFactory.decodeResource(ctx.getResources(), R.drawable.i_nopassport);
                BitmapsImages.add(new BitmapsImages(b,"Доставка без паспорта"));
                break;
            case 16:
                b = BitmapFactory.decodeResource(ctx.getResources(), R.drawable.i_processwritecontract);
                BitmapsImages.add(new BitmapsImages(b,"Оформление контракта"));
                break;
            case 17:
                b = BitmapFactory.decodeResource(ctx.getResources(), R.drawable.i_primerka);
                BitmapsImages.add(new BitmapsImages(b,"Разрешена примерка"));
                break;
            case 18:
                b = BitmapFactory.decodeResource(ctx.getResources(), R.drawable.i_cod_change);
                BitmapsImages.add(new BitmapsImages(b,"Разрешен частичный возврат или оплата сертификатом"));
                break;
            case 19:
                b = BitmapFactory.decodeResource(ctx.getResources(), R.drawable.i_return);
                BitmapsImages.add(new BitmapsImages(b,"Возврат"));
                break;
            // Case 20 has no branch and falls to default, so a "1" at index 19 shows nothing.
            case 21:
                b = BitmapFactory.decodeResource(ctx.getResources(), R.drawable.i_fio);
                BitmapsImages.add(new BitmapsImages(b,"уточнение фио при вручении"));
                break;
            case 22:
                b = BitmapFactory.decodeResource(ctx.getResources(), R.drawable.i_dostavka_v_yashik);
                BitmapsImages.add(new BitmapsImages(b,"Доставка в почтовый ящик"));
                break;
            case 23:
                b = BitmapFactory.decodeResource(ctx.getResources(), R.drawable.i_stvorenna_vozvrata);
                BitmapsImages.add(new BitmapsImages(b,"Обязательный возврат документов."));
                break;
            case 24:
                b = BitmapFactory.decodeResource(ctx.getResources(), R.drawable.i_v_supermarket);
                BitmapsImages.add(new BitmapsImages(b," Доручення в супермаркет."));
                break;

            // Case 25 is absent as well, as is anything above 26, so those flags are ignored.
            case 26:
                b = BitmapFactory.decodeResource(ctx.getResources(), R.drawable.i_sign);
                BitmapsImages.add(new BitmapsImages(b,"Ел підпис"));
                break;
            // Unreachable from the constructor, which only passes i + 1 and so never 0.
            case 0:
                b = BitmapFactory.decodeResource(ctx.getResources(), R.drawable.i_dostavka_v_yashik);
                BitmapsImages.add(new BitmapsImages(b,"Доставка в почтовый ящик."));
                break;
            // Unknown positions add nothing, leaving the list shorter than the count of "1" flags.
            default:
                break;

        }
    }

    /**
     * Position indexes the list in flag order; ArrayList throws IndexOutOfBoundsException outside
     * 0..size-1.
     */
    public BitmapsImages get(int position){
        return BitmapsImages.get(position);
    };

    /**
     * Returns the internal list itself, so callers that change it change this object's contents.
     */
    public ArrayList<BitmapsImages> getArray (){
        return  BitmapsImages;
    };
}
