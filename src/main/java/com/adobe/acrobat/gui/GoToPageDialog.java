package com.adobe.acrobat.gui;

import com.adobe.acrobat.util.Log;
import com.adobe.acrobat.util.Util;
import com.adobe.pe.awt.MessageDialog;
import com.adobe.pe.notify.Transaction;
import com.adobe.pe.notify.Transactor;
import com.adobe.pe.util.PEUtil;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.Label;
import java.awt.Panel;
import java.awt.TextField;
import java.awt.event.KeyEvent;

//==========================================================================================

// =========================================================================================
public class GoToPageDialog extends Object {
    PageDialog fPageDialog = null;	// Modal dialog holder
    PageView pv; 		// Pageview object linked to PageDialog so it can move to pages.
    private AcroViewContext context;
    private Frame fParent;		// AcroViewContext frame (the ultimate parent frame).

    public GoToPageDialog(AcroViewContext context) {
        super();
        this.context = context;
        pv = context.getPageView();
        fParent = PEUtil.getFrame(context.getRootComponent());
        showTheDialog();
        // The parent frame is raised again after the modal dialog closes.
        fParent.toFront();
    }

    private void showTheDialog()
    {
      try{
       // Bring up our dialog to get a page number
       int curPage = pv.getCurrentPage(null);
  	   int maxPages = pv.getNumPages(null);

  	   fPageDialog = new PageDialog(this,PEUtil.getFrame(fParent),curPage,maxPages);
  	   // The dialog is modal, so OK or Cancel has already happened by the time the next line runs.
  	   fPageDialog.setVisible(true);
  	   
  	   // This is a modal dialog: OK or Cancel has been pressed by the time
	   // setVisible(true) returns. Handle what was selected
       if (fPageDialog.didUserCancel() == false)
       {
         try
         {
           // The page change is not made here. It is handed to the navigation synchronizer as a
           // transactor and runs in its own transaction.
           Transactor o = new Transactor()
           {  
	        @Override
	        public void buildChanges(Transaction t) 
	          throws Exception
	        {                 
              // Ok was selected, move to the page picked.
              int newPage = fPageDialog.getSelectedPage();	// 0-based page num.
              // getSelectedPage parses the field again. ok() only closes the dialog on a valid
              // entry, so this gives the same page.
              pv.goToPage(t,newPage);
	        }
	       };
           context.getVNavigationSynchronizer().setTransactor(context,o);
         } catch (Exception f)
         {
          Log.clog("PageButton.dialogDismissed: " + f.toString());
         }
       }
      }catch (Exception e){
      }
    }


   /**
    * Dialog class Actual
    */
   static class PageDialog extends BasicDialog
   {
     private int fMaxPages; // number of pages in doc
     private int fCurPage; // current 0-based page number
     private int fSelectedPage; // 0-based page number of selection, after dialog.
     private TextField pText; // Text field object
     private final GoToPageDialog owner;

     public PageDialog(GoToPageDialog dialog,Frame parent,int curPage,int maxPages)
     {
       // Must call the real thing
       super(parent,Util.getDialogString("GoToPage:Title"),true);

       owner = dialog;
       fCurPage = curPage;
       fMaxPages = maxPages;

       // Do the GUI
       setLayout(new BorderLayout(5,5));
       Panel numPanel = new Panel();
       numPanel.setLayout(new FlowLayout(FlowLayout.LEFT,5,5));
       numPanel.add( new Label(Util.getDialogString("GoToPage:Page"),Label.RIGHT) );
       // The field shows the current page 1-based and preselected, so typing replaces it.
       pText = new TextField(String.valueOf(fCurPage+1),6);
       pText.addActionListener(this);
       pText.addKeyListener(this);
       pText.selectAll();
       numPanel.add( pText );
       String aString = Util.getDialogString("GoToPage:OfPages",new Integer(fMaxPages));
       numPanel.add( new Label(aString,Label.LEFT) );
       add(numPanel,BorderLayout.NORTH);
       add(okCancelPanel,BorderLayout.SOUTH);
       pack();
       setResizable (false);
     }

     @Override
     public void keyReleased(KeyEvent e)
     {
       Component comp = e.getComponent();
       if (comp == pText)
       {
         // OK stays disabled while the field is empty.
         ok.setEnabled(pText.getText().length() > 0);
         // if user hit return key in field, act as if they pressed OK.
         if (e.getKeyCode() == KeyEvent.VK_ENTER){
            ok();
         }
       }
       else
       {
         super.keyReleased(e);
       }
     }

     @Override
     public void ok()
     {
        // Check if user entered in valid page
        fSelectedPage = getSelectedPage();
        // On an invalid entry the dialog stays open. getSelectedPage has already shown the error.
        if (fSelectedPage < 0)
        {
          return;
        }
        super.ok();
	 }

     private void doErrorDialog(String value)
     {
         MessageDialog fErrorDialog; // Holder for error message dialog

         fErrorDialog = new MessageDialog(
                                      PEUtil.getFrame(this), Util.getDialogString("Dialog:InvalidEntry"),
                                      Util.getDialogString("Dialog:NotValidFromTo",value,new Integer(1),new Integer(fMaxPages))
                                     );

        fErrorDialog.runDialog();
     }

     public int getSelectedPage()
     {
        int newPage;		// 1-based page number typed by the user
        int curPage;		// 1-based requested page number
			
        // Grab the user input, simplest possible.
        String pageString = pText.getText();
        try {
          // Text that does not parse, such as "abc" or an int overflow, becomes 0 and so falls out
          // of range.
          newPage = Integer.parseInt( pageString );
        } catch (Exception e2) 
        {
	      newPage = 0;	// invalid, out of range
        }
        if ((newPage >= 1) && (newPage <= fMaxPages) )
        {
          // User input in range, continue
		  curPage = newPage;
        }
        else
        {
		  // Not in range
 	      doErrorDialog(pageString);

	      // This sets the focus correctly which leaves the user change highlighted
	      pText.setText(String.valueOf(fCurPage+1));
          pText.selectAll();
	      pText.requestFocus();
	      curPage = 0;  	// no page
        }

	    // The result is 0-based, or -1 when invalid. For example, "3" gives 2, and "0" gives -1.
	    return (curPage - 1);
	 }
   }



}
