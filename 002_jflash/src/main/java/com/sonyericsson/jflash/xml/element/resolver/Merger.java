/*
 * Merges generated method and listener code into an existing source file. merge finds the first
 * class element; traverseMethods and traverseEvents then ask the ElementFinder where each method
 * and listener signature lies and collect the hits in mergeList. saveFile applies each item to the
 * finder's line list, either replacing an old block or inserting new text. It then writes the
 * lines to a .tmp file beside the target and copies that file over the target. mergeList is
 * rebuilt on every merge call and read only by saveFile.
 */
package com.sonyericsson.jflash.xml.element.resolver;

import com.sonyericsson.jflash.log.Logger;
import com.sonyericsson.jflash.xml.element.IAttribute;
import com.sonyericsson.jflash.xml.element.IXMLElement;
import com.sonyericsson.jflash.xml.element.iterator.IteratorRepository;
import com.sonyericsson.jflash.xml.element.iterator.TreeIterator;
import com.sonyericsson.jflash.xml.utils.DataUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class Merger
    implements IMerger
{
    /**
     * Reads the target file, locates existing signatures and supplies the lines that are edited
     * and written out.
     */
    private ElementFinder elementFinder;
    private ArrayList<MergeItem> mergeList;
    private File tmpOutFile;
    private File outFile;

    public Merger( File file )
    {
        elementFinder = new ElementFinder( file );
        outFile = new File( file.getAbsolutePath() );
        tmpOutFile = new File( file.getAbsolutePath() + ".tmp" );
    }

    /**
     * Requires a class element with a class_name attribute under root; that name is passed on to
     * saveFile. Returns true only when the merged text was written and copied onto an existing
     * target file.
     */
    public boolean merge( IXMLElement root )
    {
        IXMLElement clazz = traverseClass( root );
        String className =
            clazz.getAttributeByName( "class_name" ).getValue();
        mergeList = new ArrayList<MergeItem>();

        traverse( root );

        return saveFile( className );
    }

    /**
     * Type 1 marks a replacement: the new text goes on the start line, and the old lines through
     * getFinalLine are blanked rather than removed. Blanking keeps the list length and the index
     * of every other line unchanged. Any other type inserts the text at the start index, moving
     * each later line down by one.
     */
    private void saveMethod( MergeItem mergeItem, List<String> fileLines,
            String className )
    {

        ItemInfo info = mergeItem.getInfo();

        int type = info.getType();

        int lineNr = info.getStart();
        if( type == 1 )
        {
            fileLines.set( lineNr, info.getValue() );
            // Delete all lines where the old method was
            for( int i = lineNr + 1; i <= info.getFinalLine(); i++ )
            {
                fileLines.set( i, "" );
            }
        }
        else
        {
            // Add new event or method
            fileLines.add( lineNr, info.getValue() );
        }

    }

    /**
     * Applies an event item with the same replace-or-insert rule as saveMethod.
     */
    private void saveEvent( MergeItem mergeItem, List<String> fileLines,
            String projectName )
    {

        ItemInfo info = mergeItem.getInfo();

        int type = info.getType();

        int lineNr = info.getStart();

        if( type == 1 )
        {
            // Insert new code
            fileLines.set( lineNr, info.getValue() );

            // Delete all lines where the old code was
            for( int i = lineNr + 1; i <= info.getFinalLine(); i++ )
            {
                fileLines.set( i, "" );
            }
        }
        else
        {
            // Add new event or method
            fileLines.add( lineNr, info.getValue() );
        }

    }

    private boolean saveFile( String projectName )
    {
        List<String> fileLines = elementFinder.getFileLines();

        // Items are applied in the order they were collected. Those whose element is named method
        // go through saveMethod, and all others, the event elements added by traverseEvents, go
        // through saveEvent.
        Iterator<MergeItem> itr = mergeList.iterator();
        while( itr.hasNext() )
        {
            MergeItem mergeItem = itr.next();
            if( mergeItem.getElement().getName().equals( "method" ) )
            {
                saveMethod( mergeItem, fileLines, projectName );
            }
            else
            {
                saveEvent( mergeItem, fileLines, projectName );
            }
        }

        try
        {
            RandomAccessFile raf = new RandomAccessFile( tmpOutFile, "rw" );
            try
            {
                Iterator<String> it = fileLines.iterator();

                while( it.hasNext() )
                {
                    // writeBytes keeps only the low eight bits of each character, so the output is
                    // single-byte text.
                    raf.writeBytes( it.next() );
                    raf.writeBytes( "\n" );
                }
            }
            finally
            {
                raf.close();
            }

            // The copy happens only when the target exists; otherwise the method falls through to
            // return false.
            if( outFile.exists() )
            {
                DataUtils.copyFile( tmpOutFile, outFile );
                tmpOutFile.delete();

                return true;
            }

        }
        catch( FileNotFoundException ex )
        {
            Logger.getLogger().error( "Error writing to the stream.", ex );
        }
        catch( IOException ex )
        {
            Logger.getLogger().error( "Error writing to the stream", ex );
        }
        catch( SecurityException ex )
        {
            Logger.getLogger().error( "Error writing to the stream", ex );
        }

        return false;

    }

    private void traverse( IXMLElement root )
    {
        IXMLElement clazz = traverseClass( root );
        traverseMethods( root, clazz );
        traverseEvents( root, clazz );
    }

    /**
     * For each child of the class's events, looks up the add_listener and remove_listener
     * signatures separately. Each one found becomes its own MergeItem holding the event element,
     * so one event can yield zero, one or two items.
     */
    private void traverseEvents( IXMLElement root, IXMLElement clazz )
    {
        if( clazz == null )
        {
            return;
        }

        ItemInfo info_AddListener;
        ItemInfo info_RemoveListener;

        String className =
            clazz.getAttributeByName( "class_name" ).getValue();
        TreeIterator iterator =
            IteratorRepository.getIterator( clazz, "events" );
        while( iterator.hasNext() )
        {
            IXMLElement child = iterator.next();
            IAttribute eventNameAttr = child.getAttributeByName( "event_name" );

            info_AddListener =
                elementFinder.findListenerSignature( eventNameAttr, child
                    .getElementByName( "add_listener" ), className );

            if( info_AddListener != null )
            {
                mergeList.add( new MergeItem( info_AddListener, child ) );

            }
            info_RemoveListener =
                elementFinder.findListenerSignature( eventNameAttr, child
                    .getElementByName( "remove_listener" ), className );

            if( info_RemoveListener != null )
            {
                mergeList.add( new MergeItem( info_RemoveListener, child ) );

            }

        }
    }

    /**
     * Adds one MergeItem per method whose signature the ElementFinder locates; methods for which
     * it returns null are skipped.
     */
    private void traverseMethods( IXMLElement root, IXMLElement clazz )
    {
        if( clazz == null )
        {
            return;
        }

        ItemInfo info;
        String className =
            clazz.getAttributeByName( "class_name" ).getValue();
        TreeIterator iterator =
            IteratorRepository.getIterator( clazz, "methods" );
        while( iterator.hasNext() )
        {
            IXMLElement child = iterator.next();

            info = elementFinder.findSignature( child, className );

            if( info != null )
            {
                mergeList.add( new MergeItem( info, child ) );
            }
        }

    }

    /**
     * Returns the first element under classes, or null if there is none; any further classes are
     * ignored.
     */
    private IXMLElement traverseClass( IXMLElement root )
    {
        IXMLElement result = null;
        TreeIterator iterator =
            IteratorRepository.getIterator( root, "classes" );
        if( iterator.hasNext() )
        {
            result = iterator.next();
        }
        return result;
    }

    /**
     * Pairs a located position with the XML element that produced it; ordering is delegated to
     * ItemInfo.compareTo.
     */
    private class MergeItem
        implements Comparable<MergeItem>
    {
        private ItemInfo info;
        private IXMLElement element;

        public MergeItem( ItemInfo info, IXMLElement element )
        {
            this.info = info;
            this.element = element;
        }

        public ItemInfo getInfo()
        {
            return info;
        }

        public IXMLElement getElement()
        {
            return element;
        }

        @Override
        public int compareTo( MergeItem item )
        {
            return info.compareTo( item.info );
        }

    }

}
