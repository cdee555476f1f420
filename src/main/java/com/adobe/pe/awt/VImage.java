/*
 * Holds an Image as a transactional value. It is settable when built with an image, and otherwise
 * computed by a subclass through computeImage. setImageValue only registers a VImageChange on the
 * transaction, and that change swaps the field between the new and old images on apply and repeal.
 */
package com.adobe.pe.awt;

import com.adobe.pe.notify.ComputeSettableException;
import com.adobe.pe.notify.Requester;
import com.adobe.pe.notify.Transaction;
import com.adobe.pe.notify.VChange;
import com.adobe.pe.notify.VValue;
import com.adobe.pe.notify.WriteLockException;

import java.awt.Image;

public class VImage extends VValue
{
    Image image;

    protected VImage() {}

    public VImage(Image image)
    {
        this.image = image;
        initializeSettable();
    }

    public Image imageValue(Requester resource)
        throws Exception
    {
        handleRequest(resource);
        return image;
    }

    public void setImageValue(Transaction etransaction, Image image)
        throws WriteLockException
    {
        // The old image is captured when the change is built, so repeal restores the field as it
        // was at registration.
        etransaction.registerChange(new VImageChange(image, this));
    }

    /**
     * Handle re-calculation of the Image
     */
    protected final void compute(Requester resource) throws Exception
    {
        image = computeImage(resource);
    }
    protected Image computeImage(Requester resource) throws Exception
    {
        throw new ComputeSettableException();
    }

    class VImageChange extends VChange
    {
        private Image oldValue, newValue;

        VImageChange(Image newValue, VImage vImage)
        {
            super(vImage);
            this.oldValue = vImage.image;
            this.newValue = newValue;
        }

        public void apply()
        {
            VImage.this.image = newValue;
        }

        public void repeal()
        {
            VImage.this.image = oldValue;
        }

        public boolean isNoOp()
        {
            // Image comparison normally falls back to object identity. So setting the same Image
            // object again is a no-op, while a separately loaded copy of the same picture counts
            // as a change.
            if (newValue == null)
                return oldValue == null;
            else
                return newValue.equals(oldValue);
        }

    }

}
