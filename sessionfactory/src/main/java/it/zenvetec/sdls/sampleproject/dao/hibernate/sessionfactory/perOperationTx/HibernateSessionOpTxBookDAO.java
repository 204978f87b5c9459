/*
 * Stores and queries books through the one Hibernate session taken from the factory, which it
 * shares with the author and publisher DAOs. Each public method runs in its own transaction, rolls
 * back on any exception and flushes the session afterwards. Reads hand back deep copies: the
 * detach overloads rebuild a book together with copies of its publisher and authors. Lookups by
 * author or publisher load every book and filter in memory. deleteBook reloads the book by id
 * before merging and deleting it.
 */
package it.zenvetec.sdls.sampleproject.dao.hibernate.sessionfactory.perOperationTx;

import it.zenvetec.sdls.sampleproject.dao.Author;
import it.zenvetec.sdls.sampleproject.dao.Book;
import it.zenvetec.sdls.sampleproject.dao.BookDAO;
import it.zenvetec.sdls.sampleproject.dao.Publisher;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;

import org.apache.log4j.Logger;
import org.hibernate.Session;
import org.hibernate.Transaction;

public class HibernateSessionOpTxBookDAO implements BookDAO
{
    /**
     * Both come from the factory; a null session makes each method return before any transaction
     * is opened.
     */
    private Logger logger = null;
    private Session session = null;

    public HibernateSessionOpTxBookDAO( HibernateSessionOpTxFactoryDAOFactory factory )
    {
        logger = factory.getLogger();
        session = factory.getSession();
    }

    /**
     * Copies the scalar fields, then the publisher and every author through the other overloads,
     * so the result holds no entity from the session. A null publisher or author set on the source
     * throws here, and the calling method's catch turns that into its failure result.
     */
    protected Book detach( Book book )
    {
        Book session_detached_object = new Book();
        session_detached_object.setId( book.getId() );
        session_detached_object.setTitle( book.getTitle() );
        session_detached_object.setIsbn10( book.getIsbn10() );
        session_detached_object.setIsbn13( book.getIsbn13() );
        session_detached_object.setPublisher( detach( book.getPublisher() ) );
        // If a fresh Book starts without an author set, one is installed before the copies are
        // added.
        if( session_detached_object.getAuthors() == null )
        {
            session_detached_object.setAuthors( new HashSet<Author>() );
        }
        Iterator it = book.getAuthors().iterator();
        while( it.hasNext() )
        {
            Author a_persistent_author = (Author)it.next();
            session_detached_object.getAuthors().add( detach( a_persistent_author ) );
        }
        return session_detached_object;
    }

    /**
     * Publisher and author copies keep only the id and name, so their own associations are not
     * carried over.
     */
    protected Publisher detach( Publisher publisher )
    {
        Publisher session_detached_object = new Publisher();
        session_detached_object.setId( publisher.getId() );
        session_detached_object.setName( publisher.getName() );
        return session_detached_object;
    }

    protected Author detach( Author author )
    {
        Author session_detached_object = new Author();
        session_detached_object.setId( author.getId() );
        session_detached_object.setName( author.getName() );
        return session_detached_object;
    }

    public int addBook( Book book )
    {
        // Returns the saved id, -1 for a null book, -2 without a session, or -3 after a rollback;
        // the id is read after saveOrUpdate but before commit.
        int result = -1;
        if( book == null )
        {
            logger.error( "failed to insert a null book" );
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
            session.saveOrUpdate( book );
            int id_to_add = book.getId();
            transaction.commit();
            result = id_to_add;
        }
        catch( Exception e )//something went wrong: rollback
        {
            logger.error( "failed to insert book", e );
            if( transaction != null )
            {
                transaction.rollback();
            }
            result = -3;
        }
        session.flush();
        return result;
    }

    public int deleteBook( int id )
    {
        int result = -1;
        // getBookById returns a detached copy, or null for an unknown id, a failed copy or a
        // missing session, so a null session also ends here with -1.
        Book book = getBookById( id );
        if( book == null )
        {
            return -1;
        }
        if( session == null )
        {
            return -2;
        }
        Transaction transaction = null;
        try
        {
            transaction = session.beginTransaction();
            int id_to_remove = book.getId();
            // Logged at debug because terminate on the factory closes this same shared session.
            logger.debug( "Session is open? " + session.isOpen() );
            session.delete( session.merge( book ) );//the detached object is merged into the session before deleting
            // result is set before commit; if commit throws, the catch overwrites it with -3.
            result = id_to_remove;
            transaction.commit();
        }
        catch( Exception e )//something went wrong: rollback
        {
            logger.error( "failed to remove book with id " + id, e );
            if( transaction != null )
            {
                transaction.rollback();
            }
            result = -3;
        }
        session.flush();
        return result;
    }

    public Book getBookById( int id )
    {
        Book result = null;
        if( session == null )
        {
            return null;
        }
        Transaction transaction = null;
        try
        {
            transaction = session.beginTransaction();
            // load yields a proxy that detach initializes when it reads the title, so an unknown
            // id throws inside the try and the method returns null.
            Book book = session.load( Book.class, id);
            result = detach( book );
            transaction.commit();
        }
        catch( Exception e )//something went wrong: rollback
        {
            logger.error( "failed to get book with id " + id, e );
            if( transaction != null )
            {
                transaction.rollback();
            }
            result = null;
        }
        session.flush();
        return result;
    }

    public Book getBookByISBN10( String isbn10 )
    {
        Book result = null;
        if( isbn10 == null )
        {
            logger.error( "failed to find a book with no isbn10" );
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
            // When nothing matches, uniqueResult gives null and detach then throws; when more than
            // one book matches, uniqueResult throws. Both cases end with a null result. The
            // ISBN-13 and title lookups below behave the same way.
            Book book = (Book)( session.createQuery( "from Book as B where B.isbn10 = ?" ).setString( 0, isbn10 ).uniqueResult() );
            result = detach( book );
            transaction.commit();
        }
        catch( Exception e )//something went wrong: rollback
        {
            logger.error( "failed to find a book with isbn10 " + isbn10, e );
            if( transaction != null )
            {
                transaction.rollback();
            }
            result = null;
        }
        session.flush();
        return result;
    }

    public Book getBookByISBN13( String isbn13 )
    {
        Book result = null;
        if( isbn13 == null )
        {
            logger.error( "failed to find a book with no isbn13" );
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
            Book book = (Book)( session.createQuery( "from Book as B where B.isbn13 = ?" ).setString( 0, isbn13 ).uniqueResult() );
            result = detach( book );
            transaction.commit();
        }
        catch( Exception e )//something went wrong: rollback
        {
            logger.error( "failed to find a book with isbn13 " + isbn13, e );
            if( transaction != null )
            {
                transaction.rollback();
            }
            result = null;
        }
        session.flush();
        return result;
    }

    public Book getBookByTitle( String title )
    {
        Book result = null;
        if( title == null )
        {
            logger.error( "failed to find a book with no title" );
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
            // Two books with the same title make uniqueResult throw, so this lookup then returns
            // null.
            Book book = (Book)( session.createQuery( "from Book as B where B.title = ?" ).setString( 0, title ).uniqueResult() );
            result = detach( book );
            transaction.commit();
        }
        catch( Exception e )//something went wrong: rollback
        {
            logger.error( "failed to find a book with title " + title, e );
            if( transaction != null )
            {
                transaction.rollback();
            }
            result = null;
        }
        session.flush();
        return result;
    }

    public List<Book> getAllBooks()
    {
        // An empty list, not null, is returned when there is no session.
        List<Book> result = new ArrayList<Book>();
        if( session == null )
        {
            return result;
        }
        Transaction transaction = null;
        try
        {
            transaction = session.beginTransaction();
            // Copies are taken inside the transaction; on failure the books already copied stay in
            // the returned list, because the catch does not clear it.
            List books = session.createQuery( "from Book" ).list();
            Iterator it = books.iterator();
            while( it.hasNext() )
            {
                Book a_book = (Book)(it.next());
                result.add( detach( a_book ) );
            }
            transaction.commit();
        }
        catch( Exception e )//something went wrong: rollback
        {
            logger.error( "failed to find all books", e );
            if( transaction != null )
            {
                transaction.rollback();
            }
        }
        session.flush();
        return result;
    }

    public List<Book> getAllBooksByAuthor( Author author )
    {
        // A null author or a missing session gives an empty list, not null.
        List<Book> result = new ArrayList<Book>();
        if( author == null )
        {
            logger.error( "failed to find all books of no-author" );
            return result;
        }
        if( session == null )
        {
            return result;
        }
        Transaction transaction = null;
        try
        {
            transaction = session.beginTransaction();
            // Filters in memory: every book is loaded and each of its author ids is compared with
            // the given author's id, so only the argument's id matters.
            List books = session.createQuery( "from Book" ).list();
            Iterator it = books.iterator();
            while( it.hasNext() )//all the books
            {
                Book as_a_book = (Book)(it.next());
                Iterator authors_of_the_book = as_a_book.getAuthors().iterator();
                while( authors_of_the_book.hasNext() )
                {
                    Author book_author = (Author)(authors_of_the_book.next());
                    // The break keeps a book from being added twice. For example, with author id
                    // 7, a book whose authors are 3 and 7 is added once, when 7 is met.
                    if( book_author.getId() == author.getId() )
                    {
                        result.add( detach( as_a_book ) );
                        break;
                    }
                }
            }
            transaction.commit();
        }
        catch( Exception e )//something went wrong: rollback
        {
            logger.error( "failed to find all books of author " + author.getId(), e );
            if( transaction != null )
            {
                transaction.rollback();
            }
        }
        session.flush();
        return result;
    }

    public List<Book> getAllBooksByPublisher( Publisher publisher )
    {
        List<Book> result = new ArrayList<Book>();
        if( publisher == null )
        {
            logger.error( "failed to find all books of no-publisher" );
            return result;
        }
        if( session == null )
        {
            return result;
        }
        Transaction transaction = null;
        try
        {
            transaction = session.beginTransaction();
            // Like the author filter, this loads all books and matches on the publisher id only.
            List books = session.createQuery( "from Book" ).list();
            Iterator it = books.iterator();
            while( it.hasNext() )//all the books
            {
                Book as_a_book = (Book)(it.next());
                // A book with no publisher throws here; the catch rolls back and returns only the
                // books matched before it.
                if( as_a_book.getPublisher().getId() == publisher.getId() )
                {
                    result.add( detach( as_a_book ) );
                }
            }
            transaction.commit();
        }
        catch( Exception e )//something went wrong: rollback
        {
            logger.error( "failed to find all books of publisher " + publisher.getId(), e );
            if( transaction != null )
            {
                transaction.rollback();
            }
        }
        session.flush();
        return result;
    }
}
