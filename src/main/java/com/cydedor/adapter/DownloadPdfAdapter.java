/*
 * Lists downloadable PDFs in a RecyclerView, marks the ones already saved on external storage, and
 * either asks a listener to download a file or opens a saved one in a viewer. newInstance must be
 * called first. It sets the static listener and context that every later call uses, so the last
 * screen to create an instance supplies them for all instances. Items arrive one at a time through
 * setData. A download tap passes the item's URL value and position to the listener, and
 * stopProgresh shows a dialog with the link and message it is given.
 */
package com.cydedor.adapter;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.cydedor.dailog.OpenPdfDailog;
import com.cydedor.model.PdfDownloadResponseModel;
import com.atc.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class DownloadPdfAdapter extends RecyclerView.Adapter<DownloadPdfAdapter.MyViewHolder> {

    boolean pdfDownload = false;
    File pdfStorage;
    MyViewHolder myViewHolder;
    LinearLayoutManager linearLayoutManager;
    /**
     * Static, so shared by every instance and replaced by each newInstance call.
     */
    private static DownloadPdfInterface mListener;
    private static Context context;
    int progressStatus;
    private Handler handler = new Handler();
    private static String pdfUrl;
    private int postiondown;
    List<PdfDownloadResponseModel> pdfList = new ArrayList<>();
    View v = new View(context);

    public static DownloadPdfAdapter newInstance(DownloadPdfInterface listener, Context con) {
        mListener = listener;
        context = con;
        return new DownloadPdfAdapter();
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflating with a null parent drops the row layout's own layout parameters. myViewHolder
        // keeps only the most recently created holder.
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_download_pdf, null, false);
        linearLayoutManager = new LinearLayoutManager(context);
        myViewHolder = new MyViewHolder(itemView);
        return myViewHolder;
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {

        final PdfDownloadResponseModel responseModel = pdfList.get(position);

        holder.pdfName.setText(responseModel.getMockName());

        // initially check whether the file is already available
        pdfStorage = new File(Environment.getExternalStorageDirectory() + "/ATC_MockTest");
        // Files live under ATC_MockTest on external storage, named by the item's URL value. If the
        // file exists, the icon turns red; otherwise a recycled row gets the plain icon back.
        holder.downloadPdf.setImageResource(android.R.drawable.stat_sys_download);
        if (pdfStorage.exists()) {
            // For a URL value of "set1.pdf" this checks set1.pdf inside the storage folder.
            File file = new File(pdfStorage, "/"+responseModel.getURL());
            if (file.exists()) {
                holder.downloadPdf.setImageResource(R.drawable.download_red);
            }
        }

        holder.downloadPdf.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The red icon is set before any check, so it shows both for a saved file and for
                // a new download request.
                holder.downloadPdf.setImageResource(R.drawable.download_red);
                progressStatus = 0;
                postiondown = position;
                // pdfStorage is the field set by the latest bind, not by this row's bind. It names
                // the same folder for every row either way.
                if (pdfStorage.exists()) {
                    File file = new File(pdfStorage, "/"+responseModel.getURL());
                    if (file.exists()) {
                        Toast.makeText(context, "This pdf already downloaded", Toast.LENGTH_SHORT).show();
                    } else {
                        // The listener gets the raw URL value and the position captured at bind
                        // time. With no listener set, the tap only turns the icon red.
                        if (mListener != null) {
                            mListener.downloadPdfBtnClicked(responseModel.getURL(), position);
                        }
                        pdfUrl = responseModel.getURL();
                    }
                } else {
                    if (mListener != null) {
                        mListener.downloadPdfBtnClicked(responseModel.getURL(), position);
                    }
                    pdfUrl = responseModel.getURL();
                }
            }
        });

        // Tapping the row opens the saved file with any app that handles application/pdf. If the
        // folder or file is missing, the tap does nothing.
        holder.layPdf.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (pdfStorage.exists()) {
                    File file = new File(pdfStorage, "/"+responseModel.getURL());
                    if (file.exists()) {
                        Uri path = Uri.fromFile(file);
                        Intent pdfIntent = new Intent(Intent.ACTION_VIEW);
                        pdfIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        pdfIntent.setDataAndType(path, "application/pdf");
                        // If no PDF viewer is installed, ActivityNotFoundException is caught and
                        // the user is told.
                        try
                        {
                            context.startActivity(pdfIntent);
                        }
                        catch(ActivityNotFoundException e)
                        {
                            Toast.makeText(context, "No application can open this pdf.", Toast.LENGTH_SHORT).show();
                        }
                    }
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return pdfList.size();
    }

    /**
     * Implemented by the screen that performs the download. It receives the item's URL value and
     * row position.
     */
    public static interface DownloadPdfInterface {
        void downloadPdfBtnClicked(String pdfUrl, int pos);
    }

    /**
     * Holds the row views. progressBar is looked up but not changed by this adapter.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {
        TextView pdfName;
        ImageView downloadPdf;
        ProgressBar progressBar;
        RelativeLayout layPdf;
        public MyViewHolder(View itemView) {
            super(itemView);
            pdfName = (TextView) itemView.findViewById(R.id.pdfName);
            downloadPdf = (ImageView) itemView.findViewById(R.id.downloadPdf);
            progressBar = (ProgressBar) itemView.findViewById(R.id.progressBar);
            layPdf = (RelativeLayout) itemView.findViewById(R.id.layPdf);
        }
    }

    public void setData(PdfDownloadResponseModel pdfDownloadRes){
        // Each call appends one item and redraws the whole list, so n items cost n full refreshes.
        pdfList.add(pdfDownloadRes);
        notifyDataSetChanged();
    }

    public void stopProgresh(String link, String message) {

        // Uses the static context, so the dialog attaches to whatever the latest newInstance call
        // passed.
        OpenPdfDailog openPdfDailog = new OpenPdfDailog(context, link, message);
        openPdfDailog.setCanceledOnTouchOutside(false);
        openPdfDailog.show();

    }
}
