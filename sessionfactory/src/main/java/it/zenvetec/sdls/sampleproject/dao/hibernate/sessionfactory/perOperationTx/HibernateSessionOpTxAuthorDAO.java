/*
 * Stores, finds and removes authors through the single Hibernate session that the factory hands to
 * every DAO it creates. Each public method runs its own transaction, rolls back when anything
 * throws and flushes the session afterwards; insertAuthor flushes only on success. Finders return
 * detached copies made by detach. The remove methods first look the author up, then merge that
 * copy back into the session so it can be deleted.
 */
package it.zenvetec.sdls.sampleproject.dao.hibernate.sessionfactory.perOperationTx;

import it.zenvetec.sdls.sampleproject.dao.Author;
import it.zenvetec.sdls.sampleproject.dao.AuthorDAO;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.apache.log4j.Logger;
import org.hibernate.Session;
import org.hibernate.Transaction;

public class HibernateSessionOpTxAuthorDAO implements AuthorDAO
{
    /**
     * Both fields come from the factory, so all DAOs made by one factory work on the same session;
     * a null session makes each method return before any transaction is opened.
     */
    private Logger logger = null;
    private Session session = null;

    public HibernateSessionOpTxAuthorDAO( HibernateSessionOpTxFactoryDAOFactory factory )
    {
        logger = factory.getLogger();
        session = factory.getSession();
    }

    /**
     * Builds a new Author holding only the id and name, so the caller gets an object not
     * associated with the session; nothing else from the entity is copied.
     */
    protected Author detach( Author author )
    {
        Author session_detached_object = new Author();
        session_detached_object.setId( author.getId() );
        session_detached_object.setName( author.getName() );
        return session_detached_object;
    }

    public int insertAuthor( Author author )
    {
        // Return codes: the author's id on success, -1 for a null author, -2 when the factory has
        // no session, -3 when the transaction failed and was rolled back.
        int result = -1;
        if( author == null )
        {
            logger.error( "failed to insert a null author" );
            return result;
        }
        if( session == null )
        {
            return -2;
        }
        Transaction transaction = null;
        try
        {
            transaction = session.beginTransaction();
            session.saveOrUpdate( author );
            transaction.commit();
            // The id is read from the same object after saveOrUpdate and commit have run on it.
            result = author.getId();
        }
        catch( Exception e )//something went wrong: rollback
        {
            logger.error( "failed to insert author", e );
            if( transaction != null )
            {
                transaction.rollback();
            }
            result = -3;
        }
        // A rolled-back insert returns here without flushing, unlike the other methods in this
        // class.
        if( result == -3 )
        {
            return result;
        }
        session.flush();
        return result;
    }

    public int removeAuthorByName( String name )
    {
        int result = -1;
        if( name == null )
        {
            logger.error( "failed to remove an author with no name" );
            return result;
        }
        // The lookup runs in its own transaction and yields a detached copy. A missing author
        // gives -1. A null session also gives -1, because findAuthorByName then returns null
        // before the -2 check is reached.
        Author author = findAuthorByName( name );
        if( author == null )
        {
            return result;
        }
        if( session == null )
        {
            return -2;
        }
        Transaction transaction = null;
        try
        {
            transaction = session.beginTransaction();
            // The id is captured before delete, so the returned value does not depend on the
            // entity after removal.
            int id_to_remove = author.getId();
            session.delete( session.merge( author ) );//the detached object is merged into the session before deleting
            transaction.commit();
            result = id_to_remove;
        }
        catch( Exception e )//something went wrong: rollback
        {
            logger.error( "failed to remove author with name " + name, e );
            if( transaction != null )
            {
                transaction.rollback();
            }
            result = -3;
        }
        session.flush();
        return result;
    }

    public int removeAuthorById( int id )
    {
        int result = -1;
        // findAuthorById returns null for an unknown id or a missing session, so -1 here covers
        // both cases.
        Author author = findAuthorById( id );
        if( author == null )
        {
            return result;
        }
        if( session == null )
        {
            return -2;
        }
        Transaction transaction = null;
        try
        {
            transaction = session.beginTransaction();
            int id_to_remove = author.getId();
            session.delete( session.merge( author ) );//the detached object is merged into the session before deleting
            transaction.commit();
            result = id_to_remove;
        }
        catch( Exception e )//something went wrong: rollback
        {
            logger.error( "failed to remove author with id " + id, e );
            if( transaction != null )
            {
                transaction.rollback();
            }
            result = -3;
        }
        session.flush();
        return result;
    }

    public Author findAuthorByName( String name )
    {
        Author result = null;
        if( name == null )
        {
            logger.error( "failed to find a author with no name" );
            return result;
        }
        if( session == null )
        {
            return null;
        }
        Transaction transaction = null;
        try
        {
            transaction = session.beginTransaction();
            // uniqueResult gives null when no author has this name, and detach then throws; it
            // also throws when several authors match, so both cases end in the catch with a null
            // result.
            Author author = (Author)( session.createQuery( "from Author as A where A.name = ?" ).setString( 0, name ).uniqueResult() );
            result = detach( author );
            transaction.commit();
        }
        catch( Exception e )//something went wrong: rollback
        {
            logger.error( "failed to find author with name " + name, e );
            if( transaction != null )
            {
                transaction.rollback();
            }
            result = null;
        }
        session.flush();
        return result;
    }

    public Author findAuthorById( int id )
    {
        Author result = null;
        if( session == null )
        {
            return null;
        }
        Transaction transaction = null;
        try
        {
            transaction = session.beginTransaction();
            // load returns a proxy, and reading the name in detach makes Hibernate fetch the row.
            // An unknown id therefore fails inside the try, and the method returns null.
            Author author = session.load( Author.class, id);
            result = detach( author );
            transaction.commit();
        }
        catch( Exception e )//something went wrong: rollback
        {
            logger.error( "failed to find author with id " + id, e );
            if( transaction != null )
            {
                transaction.rollback();
            }
            result = null;
        }
        session.flush();
        return result;
    }

    public List<Author> findAllAuthors()
    {
        List<Author> result = new ArrayList<Author>();
        if( session == null )
        {
            return result;
        }
        Transaction transaction = null;
        try
        {
            transaction = session.beginTransaction();
            // Each entity is copied while the transaction is open; if the query or a copy fails,
            // the catch leaves the authors copied so far in the list rather than clearing it.
            List authors = session.createQuery( "from Author" ).list();
            Iterator it = authors.iterator();
            while( it.hasNext() )
            {
                Author a_author = (Author)(it.next());
                result.add( detach( a_author ) );
            }
            transaction.commit();
        }
        catch( Exception e )//something went wrong: rollback
        {
            logger.error( "failed to find all authors", e );
            if( transaction != null )
            {
                transaction.rollback();
            }
        }
        session.flush();
        return result;
    }
}
