/*
 * Joins several stream factories into one. Slots are filled by index with setFactory, and
 * getInputStream chains the parts' streams in order through a SequenceInputStream driven by
 * StreamFactoryEnumeration.
 */
package com.adobe.acrobat.pdf;

import com.adobe.pe.util.StreamFactory;

import java.io.InputStream;
import java.io.SequenceInputStream;

class ConjoinedStreamFactory extends StreamFactory
{

StreamFactory[] factories;

// ---------------------------------------------------------------------------

ConjoinedStreamFactory(int parts) 
{
    // Fixed slot count; an index outside 0 to parts-1 in setFactory throws
    // ArrayIndexOutOfBoundsException.
    factories = new StreamFactory[parts];
}

// ---------------------------------------------------------------------------

@Override
public InputStream getInputStream() throws Exception
{
    return new SequenceInputStream(new StreamFactoryEnumeration(this));
}

// ---------------------------------------------------------------------------

void setFactory(int index, StreamFactory factory) 
{
    factories[index] = factory;
}


}
