/*
 * Builds one Hibernate SessionFactory for the class from the default configuration and opens a
 * single session per factory instance, which every DAO it creates shares. Each get...DAO call
 * returns a new DAO bound to this factory, and terminate closes the session while it is still
 * open.
 */
package it.zenvetec.sdls.sampleproject.dao.hibernate.sessionfactory.perOperationTx;

import it.zenvetec.sdls.sampleproject.dao.AuthorDAO;
import it.zenvetec.sdls.sampleproject.dao.BookDAO;
import it.zenvetec.sdls.sampleproject.dao.PublisherDAO;
import it.zenvetec.sdls.sampleproject.dao.hibernate.TxDAOFactory;

import org.apache.log4j.Logger;
import org.hibernate.Session;
import org.hibernate.SessionFactory;
import org.hibernate.cfg.Configuration;

public class HibernateSessionOpTxFactoryDAOFactory extends TxDAOFactory
{
    private static Logger logger = Logger.getLogger( "hibernateSessionReqTxFactory" );//our logger
    /**
     * The SessionFactory is static and built once. If configuration fails it stays null, so the
     * constructor's openSession throws and session stays null; the DAOs then answer with -2, -1,
     * null or empty lists.
     */
    private static SessionFactory sessionFactory = null;
    private Session session = null;

    static
    {
        sessionFactory = null;//we have no session factory yet
        try//build a session factory
        {
            sessionFactory = new Configuration().configure().buildSessionFactory();
        }
        catch( Exception e )//something went wrong
        {
            logger.error( "failed to load hibernate configuration", e );
        }
    }

    public HibernateSessionOpTxFactoryDAOFactory()
    {
    	try//let us open a new session
		{
			session = sessionFactory.openSession();
		}
	    catch( Exception e )//something went wrong
	    {
	        logger.error( "failed to load hibernate configuration", e );
	    }
    }

    @Override
    protected void terminate()
    {
    	// Closes only an open session. DAOs already handed out keep this reference, so their later
    	// calls fail inside their own try blocks.
    	if( session != null )
        {
    		if( session.isOpen() )
            {
    			logger.info( "About to close session" );
    			session.close();
            }
        }
    }

    @Override
    public AuthorDAO getAuthorDAO()
    {
        return new HibernateSessionOpTxAuthorDAO( this );
    }

    @Override
    public BookDAO getBookDAO()
    {
        return new HibernateSessionOpTxBookDAO( this );
    }

    @Override
    public PublisherDAO getPublisherDAO()
    {
        return new HibernateSessionOpTxPublisherDAO( this );
    }

    Logger getLogger()
    {
        return logger;
    }

    Session getSession()
    {
        return session;
    }
}
