/*
 * Implements publisher insert, lookup and removal over the entity manager shared by a
 * HibernateEntityManagerFactoryDAOFactory. Writes join that factory's open transaction and are
 * flushed here but not committed. Integer results follow one code: the publisher id on success, -1
 * for null input or a missing publisher, -2 when there is no entity manager, -3 when the
 * persistence call throws. Lookups return copies made by detach rather than managed entities.
 */
package it.zenvetec.sdls.sampleproject.dao.hibernate.entitymanager;

import it.zenvetec.sdls.sampleproject.dao.Publisher;
import it.zenvetec.sdls.sampleproject.dao.PublisherDAO;

import java.util.ArrayList;
import java.util.List;

import javax.persistence.EntityManager;
import javax.persistence.Query;

import org.apache.log4j.Logger;

public class HibernateEntityManagerPublisherDAO implements PublisherDAO {
    private Logger logger = null;
    private EntityManager em = null;

    public HibernateEntityManagerPublisherDAO(HibernateEntityManagerFactoryDAOFactory factory) {
        logger = factory.getLogger();
        em = factory.getEntityManager();
    }

    /**
     * Only id and name are copied into a new, unmanaged Publisher, so changes a caller makes to
     * the copy do not reach the persistence context.
     */
    protected Publisher detach (Publisher publisher) {
        Publisher detached_object = new Publisher();
        detached_object.setId(publisher.getId());
        detached_object.setName(publisher.getName());
        return detached_object;
    }

    @Override
    public int insertPublisher(Publisher publisher) {
        int result = -1;

        if (publisher == null) {
            logger.error("failed to insert a null publisher");
            return result;
        }
        if (em == null) return -2;

        try {
            // An existing row with the same id is updated through merge, whose return value is the
            // managed copy. Otherwise the given object itself becomes managed through persist.
            if (em.find(Publisher.class, publisher.getId()) != null) {
                logger.info("publisher with id " + publisher.getId() + " seems already to be in the " +
                        "database; now merging data");
                publisher = em.merge(publisher);
            } else {
                em.persist(publisher);
            }
            result = publisher.getId();
            // Flushing here sends the SQL immediately, so constraint errors are thrown inside this
            // try and become -3.
            em.flush();
        } catch (Exception e) {
            logger.error("failed to insert publisher", e);
            // Clearing detaches everything in the shared context, so the failed entity is not
            // flushed again by later calls. This also detaches entities loaded by other DAOs of
            // the same factory.
            em.clear();
            result = -3;
        }

        return result;
    }

    @Override
    public Publisher findPublisherByName(String name) {
        Publisher result = null;

        if (name == null) {
            logger.error("failed to find a publisher with no name");
            return result;
        }
        if (em == null) return null;
        try {
            Query query = em.createQuery("SELECT p FROM Publisher p WHERE p.name = :name");
            query.setParameter("name", name);
            // getSingleResult throws when no publisher, or more than one, has this name. Both
            // cases end in the catch and give null.
            Publisher publisher = (Publisher) query.getSingleResult();
            result = detach(publisher);

        } catch (Exception e) {
            logger.error("failed to find a publisher with name " + name, e);
            result = null;
        }
        em.flush();

        return result;
    }

    @Override
    public Publisher findPublisherById(int id) {
        Publisher result = null;

        if (em == null) return null;

        try {
            // find returns null for an unknown id, and detach then throws on it. The catch
            // therefore turns a missing id into a null result with an error logged.
            Publisher publisher = em.find(Publisher.class, id);
            result = detach(publisher);
        } catch (Exception e) {
            logger.error("failed to find a publisher with id " + id, e);
            result = null;
        }
        em.flush();

        return result;
    }

    @Override
    public List<Publisher> findAllPublishers() {
        List<Publisher> result = new ArrayList<Publisher>();
        if (em == null) return result;

        try {
            Query query = em.createQuery("SELECT p FROM Publisher p");
            // The raw result list is cast element by element. If the query throws, the list built
            // so far, possibly empty, is still returned and never null.
            List publishers = query.getResultList();
            for (Object publisher : publishers) {
                result.add(detach((Publisher) publisher));
            }
        } catch (Exception e) {
            logger.error("failed to find a publishers" , e);
        }

        em.flush();

        return result;

    }

    @Override
    public int removePublisherByName(String name) {
        int result = -1;

        if (name == null) {
            logger.error("failed to remove a publisher with no name");
            return result;
        }

        // The lookup runs before the entity-manager check, so an unknown name returns -1 even when
        // there is no manager.
        Publisher publisher = findPublisherByName(name);
        if (publisher == null) return result;

        if (em == null) return -2;

        try {
            result = publisher.getId();
            // The detached copy cannot be removed directly, so the managed instance is fetched
            // again by its id.
            em.remove(em.find(Publisher.class, publisher.getId()));
            em.flush();
        } catch (Exception e) {
            logger.error("failed to remove a publisher with name " + name, e);
            em.clear();
            result = -3;
        }

        return result;
    }

    @Override
    public int removePublisherById(int id) {
        int result = -1;

        // Same flow as removal by name, using findPublisherById to turn an unknown id into -1.
        Publisher publisher = findPublisherById(id);
        if (publisher == null) return result;

        if (em == null) return -2;

        try {
            result = publisher.getId();
            em.remove(em.find(Publisher.class, publisher.getId()));
            em.flush();
        } catch (Exception e) {
            logger.error("failed to remove a publisher with id " + id, e);
            em.clear();
            result = -3;
        }

        return result;
    }
}
