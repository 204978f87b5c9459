/*
 * Stores, finds and removes publishers through the single Hibernate session obtained from the
 * factory and shared with the other DAOs. Each public method runs its own transaction, rolls back
 * when anything throws and flushes the session afterwards. Finders return detached copies made by
 * detach. The remove methods look the publisher up first, then merge that copy back into the
 * session so it can be deleted.
 */
package it.zenvetec.sdls.sampleproject.dao.hibernate.sessionfactory.perOperationTx;

import it.zenvetec.sdls.sampleproject.dao.Publisher;
import it.zenvetec.sdls.sampleproject.dao.PublisherDAO;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.apache.log4j.Logger;
import org.hibernate.Session;
import org.hibernate.Transaction;

public class HibernateSessionOpTxPublisherDAO implements PublisherDAO
{
    /**
     * Taken from the factory; a null session makes each method return before any transaction is
     * opened.
     */
    private Logger logger = null;
    private Session session = null;

    public HibernateSessionOpTxPublisherDAO( HibernateSessionOpTxFactoryDAOFactory factory )
    {
        logger = factory.getLogger();
        session = factory.getSession();
    }

    /**
     * Copies the id and name into a new Publisher not associated with the session.
     */
    protected Publisher detach( Publisher publisher )
    {
        Publisher session_detached_object = new Publisher();
        session_detached_object.setId( publisher.getId() );
        session_detached_object.setName( publisher.getName() );
        return session_detached_object;
    }

    public int insertPublisher( Publisher publisher )
    {
        // Returns the publisher's id, -1 for null input, -2 without a session, or -3 after a
        // rollback; the id is read after saveOrUpdate and before commit.
        int result = -1;
        if( publisher == null )
        {
            logger.error( "failed to insert a null publisher" );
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
            session.saveOrUpdate( publisher );
            int id_to_return = publisher.getId();
            transaction.commit();
            result = id_to_return;           
        }
        catch( Exception e )//something went wrong: rollback
        {
            logger.error( "failed to insert publisher", e );
            if( transaction != null )
            {
                transaction.rollback();
            }
            result = -3;
        }
        session.flush();
        return result;
    }

    public Publisher findPublisherByName( String name )
    {
        Publisher result = null;
        if( name == null )
        {
            logger.error( "failed to find a publisher with no name" );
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
            // No match makes uniqueResult return null and detach throw, and several matches make
            // uniqueResult throw; either way the catch yields null.
            Publisher publisher = (Publisher)( session.createQuery( "from Publisher as P where P.name = ?" ).setString( 0, name ).uniqueResult() );
            result = detach( publisher );
            transaction.commit();
        }
        catch( Exception e )//something went wrong: rollback
        {
            logger.error( "failed to find a publisher with name " + name, e );
            if( transaction != null )
            {
                transaction.rollback();
            }
            result = null;
        }
        session.flush();
        return result;
    }

    public Publisher findPublisherById( int id )
    {
        Publisher result = null;
        if( session == null )
        {
            return null;
        }
        Transaction transaction = null;
        try
        {
            transaction = session.beginTransaction();
            // load gives a proxy that detach initializes by reading the name, so an unknown id
            // throws inside the try and null is returned.
            Publisher publisher = session.load( Publisher.class, id);
            result = detach( publisher );
            transaction.commit();
        }
        catch( Exception e )//something went wrong: rollback
        {
            logger.error( "failed to find a publisher with id " + id, e );
            if( transaction != null )
            {
                transaction.rollback();
            }
            result = null;
        }
        session.flush();
        return result;
    }

    public List<Publisher> findAllPublishers()
    {
        List<Publisher> result = new ArrayList<Publisher>();
        if( session == null )
        {
            return result;
        }
        Transaction transaction = null;
        try
        {
            transaction = session.beginTransaction();
            // Copies are made inside the transaction; after a failure the catch keeps the
            // publishers copied so far.
            List publishers = session.createQuery( "from Publisher" ).list();
            Iterator it = publishers.iterator();
            while( it.hasNext() )
            {
                Publisher a_publisher = (Publisher)(it.next());
                result.add( detach( a_publisher ) );
            }
            transaction.commit();
        }
        catch( Exception e )//something went wrong: rollback
        {
            logger.error( "failed to find a publishers", e );
            if( transaction != null )
            {
                transaction.rollback();
            }
        }
        // The flush runs after both commit and rollback.
        session.flush();
        return result;
    }

    public int removePublisherByName( String name )
    {
        int result = -1;
        if( name == null )
        {
            logger.error( "failed to remove a publisher with no name" );
            return result;
        }
        // The lookup and the delete run as two separate transactions. With no session the lookup
        // returns null, so -1 comes back before the -2 check.
        Publisher publisher = findPublisherByName( name );
        if( publisher == null )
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
            // The id is taken before delete and assigned only after commit, so a failed commit
            // leaves -3.
            int id_to_remove =  publisher.getId();
            session.delete( session.merge( publisher ) );//the detached object is merged into the session before deleting
            transaction.commit();
            result = id_to_remove;
        }
        catch( Exception e )//something went wrong: rollback
        {
            logger.error( "failed to remove a publisher with name " + name, e );
            if( transaction != null )
            {
                transaction.rollback();
            }
            result = -3;
        }
        session.flush();
        return result;
    }

    public int removePublisherById( int id )
    {
        int result = -1;
        // findPublisherById returns null for an unknown id or a missing session, giving -1 in both
        // cases.
        Publisher publisher = findPublisherById( id );
        if( publisher == null )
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
            int id_to_delete = publisher.getId();
            session.delete( session.merge( publisher ) );//the detached object is merged into the session before deleting
            transaction.commit();
            result = id_to_delete;
        }
        catch( Exception e )//something went wrong: rollback
        {
            logger.error( "failed to remove a publisher with id " + id, e );
            if( transaction != null )
            {
                transaction.rollback();
            }
            result = -3;
        }
        session.flush();
        return result;
    }
}
