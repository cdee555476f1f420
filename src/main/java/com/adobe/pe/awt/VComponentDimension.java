/*
 * Keeps a settable VDimension in step with an AWT component's size. The constructor seeds the
 * value with the component's current size and then attaches a resize listener. Each resize commits
 * a transaction that sets the dimension to the component's new size. The static method can bind
 * any VDimension to any component.
 */
package com.adobe.pe.awt;

import com.adobe.pe.notify.Transaction;
import com.adobe.pe.notify.Transactor;

import java.awt.Component;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;

/**
 * Return a VDimension which is attached to a Component.  This value is
 * settable and will be attached to the component's bounding box
 */
public class VComponentDimension extends VDimension
{
    public VComponentDimension(Component component)
    {
        // Seeding from getSize() gives the value the right size before the first resize event
        // arrives.
        super(component.getSize());
        attachVDimensionToComponent(this, component);
    }

    public static void attachVDimensionToComponent(final VDimension dimension, final Component component)
    {
        component.addComponentListener
            (new ComponentAdapter()
            {
                public void componentResized(ComponentEvent e)
                {
                    Transactor transactor = new Transactor()
                    {
                        public void buildChanges(Transaction etransaction)
                            throws Exception
                        {
                            dimension.setDimensionValue(etransaction, component.getSize());
                        }
                    };

                    // Any exception from the commit is swallowed, so a failed update is not
                    // reported anywhere.
                    try
                    {
                        transactor.commit();
                    }
                    catch(Exception ex)
                    {
                    }
                }
            }

        );
    }
}
