/*
 * Supplies a StreamFactory whose getInputStream returns a new EmptyInputStream on each call, so no
 * instance is shared between callers.
 */
package com.adobe.acrobat.pdf;

import com.adobe.pe.util.StreamFactory;

import java.io.InputStream;

// Referenced classes of package com.adobe.acrobat.pdf:
//            EmptyInputStream

class EmptyInputStreamFactory extends StreamFactory
{

    EmptyInputStreamFactory()
    {
    }

    @Override
    public InputStream getInputStream()
    {
        return new EmptyInputStream();
    }
}
